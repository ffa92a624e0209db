package com.teltavex.craptv.model.search;

/**
 * One search suggestion. toString gives the term, which AutoCompleteTextView writes into the box.
 */
public class SearchSuggest {

    private String term;
    private String type;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return term;
    }
}
