package com.tormelin.chat.smiley;

/** Named in the entity list of a @Database annotation in com.tormelin.db.base (table T_SmileyHistory, spelled out by the database's _Impl class). */
public class SmileyEntity {
}
