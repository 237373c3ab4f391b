package com.fenlevel.swreader.easou.pojo;

import java.util.List;

/**
 * Several chapters' contents in one easou answer.
 */
public class EasouChapterContentList {
	List<EasouChapterContent> items;
}
