/*
 * Gathers the outcome of an operation for display: a title, free extra info, success and error
 * messages held as Text elements, and three flags. Restore-main-panel starts true,
 * show-dialog-on-success false and output true. Every constructor chains down to the title-only
 * one, so a flag it is not given keeps that default.
 */
package com.pelletra.servlet;

import com.pelletra.element.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultsObject {

    public ResultsObject(String title, boolean doShowDialogOnSuccess, boolean doRestoreMainPanel) {
        this(title);
        this.doRestoreMainPanel = doRestoreMainPanel;
        this.doShowDialogOnSuccess = doShowDialogOnSuccess;
    }

    public ResultsObject(String title, boolean doShowDialogOnSuccess, boolean doRestoreMainPanel, boolean doOutput) {
        this(title, doShowDialogOnSuccess, doRestoreMainPanel);
        this.doOutput = doOutput;
    }

    /**
     * The given list is stored itself, not copied, so later errors land in the caller's list; it
     * must not be null, as hasErrors and addFormattedErrorMessage call it directly.
     */
    public ResultsObject(String title, boolean doShowDialogOnSuccess, boolean doRestoreMainPanel, List errors) {
        this(title, doShowDialogOnSuccess, doRestoreMainPanel);
        this.errors = errors;
    }

    public ResultsObject(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public boolean isDoOutput() { return doOutput; }
    public void setDoOutput(boolean doOutput) { this.doOutput = doOutput; }
    
    public boolean getDoRestoreMainPanel() { return doRestoreMainPanel; }
    public void setDoRestoreMainPanel(boolean doRestoreMainPanel) { this.doRestoreMainPanel = doRestoreMainPanel; }

    public boolean getDoShowDialogOnSuccess() { return doShowDialogOnSuccess; }
    public void setDoShowDialogOnSuccess(boolean doShowDialogOnSuccess) { this.doShowDialogOnSuccess = doShowDialogOnSuccess; }

    /**
     * Each entry is followed by one space, so entries "a" and "b" give "a b " and no entries give
     * "".
     */
    public String getAdditionalInfo() {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = additionalInfo.iterator();
        while (iterator.hasNext()) {
            String out = (String) iterator.next();
            buffer.append(out).append(" ");
        }
        return buffer.toString();
    }
    /**
     * Null is ignored; other text is stored unchanged.
     */
    public void appendFormattedAdditionalInfo(String additionalInfo) {
        if (additionalInfo != null)
            this.additionalInfo.add(additionalInfo);
    }
    public List getSuccesses() {
        return successes;
    }
    /**
     * Null is ignored; messages are wrapped as Text, so the list holds elements, not strings.
     */
    public void addFormatedSuccessMessage(String message) {
    	if (message != null)
    		getSuccesses().add(new Text(message));
    }
    
    public List getErrors() {
        return errors;
    }
    public boolean hasErrors() {
    	return !errors.isEmpty(); 
    }
    public boolean hasSuccesses() {
    	return !successes.isEmpty(); 
    }
    public void addFormattedErrorMessage(String error) {
    	if (error != null)
    		getErrors().add(new Text(error));
    }
    
    /**
     * All three lists are replaced by new ones, so a list passed in or handed out earlier no
     * longer tracks this object; title and flags keep their values.
     */
    public void clear() {
        additionalInfo = new ArrayList();
        successes = new ArrayList();
        errors = new ArrayList();
    }
    
    private String title = "";
    private List additionalInfo = new ArrayList();
    private List successes = new ArrayList();
    private List errors = new ArrayList();
    private boolean doRestoreMainPanel = true;
    private boolean doShowDialogOnSuccess = false;
    private boolean doOutput = true;
}
