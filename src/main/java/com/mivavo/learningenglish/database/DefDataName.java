/*
 * Table names and the SQL strings BookMarkDB runs to create and drop its remind and category
 * tables; both creates use IF NOT EXISTS, so rerunning them on an existing file changes nothing.
 */
package com.mivavo.learningenglish.database;

public interface DefDataName {
	//remind
	public static final String REMIND_TABLE = "remind_tbl_v2";
	/**
	 * AUTOINCREMENT makes each new id larger than any before it, so ordering by id follows save
	 * order.
	 */
	public static final String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS " + REMIND_TABLE + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, name TEXT, trans TEXT, pinyin TEXT, star INTEGER, is_remind INTEGER, is_record INTEGER, type INTEGER, mp3 TEXT );";
	public static final String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS " + REMIND_TABLE;
	
	public static final String CATEGORY_TABLE = "category_tbl_v0";
	public static final String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, category_id INTEGER, name TEXT, trans TEXT, star INTEGER, percent INTEGER, num_correct INTEGER, type INTEGER);"; 
	public static final String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CATEGORY_TABLE;
	
	
}
