/*
 * Names of tables and their columns; each table constant is followed by its columns, which carry
 * the table constant's name as a prefix.
 */
package com.obdavio.nationalsavingbond.utils;

public class DBTables {



    /**
     * Cache of scraped draws; insertNewBonds also writes this table name as a literal, so the two
     * must match.
     */
    public static final String bondsTbl = "recentbonds";
    public static final String bondsTbl_name = "bondname";
    public static final String bondsTbl_link = "bondlink";

    public static final String bondDetailTbl = "bondDetail";
    public static final String bondDetailTbl_name = "bondname";
    public static final String bondDetailTbl_html = "bondhtml";
    public static final String bondDetailTbl_link = "bondlink";
    public static final String bondDetailTbl_date = "bondDate";

    /**
     * Read by the add-bond list, ordered by bondtype and then bondname.
     */
    public static final String bonds = "Bonds";
    public static final String bonds_name = "bondname";
    public static final String bonds_type = "bondtype";
    public static final String bonds_isfound = "isfound";
    public static final String bonds_userpassword = "userpassword";

    public static final String users = "users";
    public static final String users_password = "password";
    public static final String users_isActive = "isActive";
}
