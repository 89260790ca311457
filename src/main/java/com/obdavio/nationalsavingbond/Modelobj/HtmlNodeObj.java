/*
 * Pairs a scraped entry's visible text with its link or value; both start null.
 */
package com.obdavio.nationalsavingbond.Modelobj;

public class HtmlNodeObj {
    public String title;
    public String link;
}
