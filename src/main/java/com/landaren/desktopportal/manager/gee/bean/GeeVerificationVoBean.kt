/*
 * Holds the challenge, validate and seccode strings as mutable properties, copied from constructor
 * parameters of the same names.
 */
package com.landaren.desktopportal.manager.gee.bean

class GeeVerificationVoBean(
    geetest_challenge:String,
     geetest_validate:String,
     geetest_seccode: String,
){
    var geetest_challenge:String = ""
    var geetest_validate:String = ""
    var geetest_seccode:String = ""
    /**
     * Runs after the empty-string property initializers above, so the passed values replace those
     * defaults.
     */
    init {
        this.geetest_challenge = geetest_challenge
        this.geetest_validate = geetest_validate
        this.geetest_seccode = geetest_seccode
    }
}
