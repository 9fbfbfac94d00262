package com.jarbull.jbf;

/**
 * Stand-in for the maker's framework class of this name (the framework is not served anywhere):
 * an action posted to JBManager.addAction, named by its id.
 */
public class JBAction {

    Object source;
    String id;

    public JBAction(Object source, String id) {
        this.source = source;
        this.id = id;
    }
}
