package entity;

/** Named in the entity list of a @Database annotation in com.tormelin.db.base; the table itself is spelled out by the database's _Impl class. */
public class NoteEntity {
}
