// Stand-in for SVGAPlayer-Android (com.github.yyued, not on Maven Central): a decoded animation.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
