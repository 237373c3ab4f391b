package com.tormelin.bookread.text;

import java.io.Serializable;

/**
 * What the chapter list screen hands back to the viewer (extra "cm_chapter_handerobj") for the
 * viewer's chapter handler to act on.
 */
public class ChapterHandleObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
