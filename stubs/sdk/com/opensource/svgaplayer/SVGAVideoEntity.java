// Stand-in for SVGAPlayer's decoded animation (not served; JitPack only).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
