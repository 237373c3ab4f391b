package entity;

/**
 * A reading-history row of a book (T_History) as BookDbHelper returns it; also named in the
 * entity list of AppDataBase100's @Database annotation (the table is spelled out by its _Impl).
 */
public class ChapterEntity {
	public String bookId;
	public String path;
	public String chapterName;
	public int chapterIndex;
	public long location;
}
