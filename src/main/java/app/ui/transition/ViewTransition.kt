/*
 * Defines a closed set of named view transitions, each subclass supplying default values for its
 * name, easing Skill, duration and enabled flag. All defaults can be overridden through
 * constructor arguments, and the properties stay mutable afterwards. Of the twelve subclasses,
 * EnterPractice is the only one enabled by default.
 */
package app.ui.transition

import app.ui.animation.Skill

/**
 * Because the class is sealed, a when over ViewTransition can be exhaustive across the subclasses
 * in this file.
 */
sealed class ViewTransition(
    var blurName: String,
    var skill: Skill,
    var duration: Float,
    var enabled: Boolean,
) {

    /**
     * Entering from the bottom uses the longest default duration of any subclass, 800.
     */
    class EnterBottom(
        blurName: String = "EnterBottom",
        skill: Skill = Skill.BackEaseOut,
        duration: Float = 800f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    /**
     * EnterDetail defaults to Linear easing, like EnterPractice, while the other Enter variants
     * default to BackEaseOut.
     */
    class EnterDetail(
        blurName: String = "EnterDetail",
        skill: Skill = Skill.Linear,
        duration: Float = 300f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    /**
     * A caller that only checks enabled will animate just this transition unless it changes the
     * flags.
     */
    class EnterPractice(
        blurName: String = "EnterPractice",
        skill: Skill = Skill.Linear,
        duration: Float = 400f,
        enabled: Boolean = true
    ) : ViewTransition(blurName, skill, duration, enabled)

    class EnterMp4List(
        blurName: String = "EnterMp4List",
        skill: Skill = Skill.BackEaseOut,
        duration: Float = 700f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    class EnterColors(
        blurName: String = "EnterColors",
        skill: Skill = Skill.BackEaseOut,
        duration: Float = 700f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    class EnterClothes(
        blurName: String = "EnterClothes",
        skill: Skill = Skill.BackEaseOut,
        duration: Float = 700f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    /**
     * Out variants default to Linear easing at 300 to 400, except OutColors.
     */
    class OutBottom(
        blurName: String = "OutBottom",
        skill: Skill = Skill.Linear,
        duration: Float = 300f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    class OutDetail(
        blurName: String = "OutDetail",
        skill: Skill = Skill.Linear,
        duration: Float = 300f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    class OutMp4List(
        blurName: String = "OutClothes",
        skill: Skill = Skill.Linear,
        duration: Float = 400f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    /**
     * OutColors is the only Out variant that defaults to BackEaseOut, with a duration of 600.
     */
    class OutColors(
        blurName: String = "OutColors",
        skill: Skill = Skill.BackEaseOut,
        duration: Float = 600f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    class OutClothes(
        blurName: String = "OutClothes",
        skill: Skill = Skill.Linear,
        duration: Float = 400f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)

    /**
     * OutPractice is disabled by default, unlike its EnterPractice counterpart.
     */
    class OutPractice(
        blurName: String = "OutPractice",
        skill: Skill = Skill.Linear,
        duration: Float = 400f,
        enabled: Boolean = false
    ) : ViewTransition(blurName, skill, duration, enabled)
}
