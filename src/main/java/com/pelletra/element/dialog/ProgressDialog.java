/*
 * Builds a message dialog for long-running actions and provides static helpers that emit
 * JavaScript calls to the progress functions. The constructor adds a clock image, an empty message
 * and a progress bar, and hides the clock, the progress bar and the footer with display:none. Each
 * of these hidden parts gets an id from getCombinedId, so page script can find it. The Close
 * button resets the dialog on the client, and the dialog is not shown immediately. The static
 * methods only build call strings; they never touch a dialog instance.
 */
package com.pelletra.element.dialog;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.Image;
import com.pelletra.element.Progress;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

public class ProgressDialog extends MessageDialog {

    /**
     * Suffixes passed to getCombinedId, giving the footer, progress bar and clock ids that are
     * specific to this dialog.
     */
    private static final String ID_SUFFIX_FOOTER       = "footer";
    private static final String ID_SUFFIX_PROGRESS_BAR = "progressBar";
    private static final String ID_SUFFIX_CLOCK        = "clock";

    private static final String CLOCK_IMAGE_SRC        = "pleasewait_ani03.gif";

    /**
     * Constructor.
     *
     * @param helper       The Helper.
     */
    public ProgressDialog(Helper helper) {
        super (helper);

        setTitleId(getCombinedId("Title"));

        // Loads progress.js, where resetProgressDialog and the start, update and end calls built
        // below are looked up by name.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "progress.js"));

        // The clock goes in before the message and progress bar, so the inlay order is clock,
        // message, bar; the empty message is a slot whose text is filled in later.
        addClock();
        addMessage("");
        addProgressBar();

        Button closeButton = addButton(STANDARD_BUTTON_CLOSE);
        // Builds the statement resetProgressDialog(); with its terminator, so the click handler is
        // a complete statement.
        String onClickScript = new String(JavaScript.endStatement(JavaScript.getFunctionCall("resetProgressDialog")));
        closeButton.setOnClick(onClickScript, false);

        Div footer = getFooterDiv();

        footer.setId(getCombinedId(ID_SUFFIX_FOOTER));
        // The footer, which holds the Close button, starts hidden like the clock and the bar.
        footer.setAttribute("style", "display:none;");

        setShowImmediately(false);
    }

    protected void addClock() {
        String src = helper.getStaticResourceManager().getImageUrl(CLOCK_IMAGE_SRC);
        Image clock = new Image(src, UCFResourcesManager.getInstance().getString("CLOCK_ALT"));
        clock.setId(getCombinedId(ID_SUFFIX_CLOCK));
        clock.setAttribute("style", "display:none;");
        // Index 0 keeps the clock ahead of any inlay elements that the superclass constructor may
        // already have added.
        insertInlayElement(0, clock);
    }

    protected void addProgressBar() {
        Progress prog = new Progress(helper);
        prog.setId(getCombinedId(ID_SUFFIX_PROGRESS_BAR));
        prog.setAttribute("style", "display:none;");
        addInlayElement(prog);
    }

    /**
     * Each argument is quoted with String2JavaScriptString, and the result has no statement
     * terminator, so callers must end it if needed.
     */
    public static String getStartAsynchProgressActionScript(String title, String message, String formId) {
        return JavaScript.getFunctionCall(
            "startAsynchProgressAction",
            JavaScript.String2JavaScriptString(title),
            JavaScript.String2JavaScriptString(message),
            JavaScript.String2JavaScriptString(formId));
    }

    public static String getStartSynchProgressActionScript(String title, String message) {
        return JavaScript.getFunctionCall(
            "startSynchProgressAction",
            JavaScript.String2JavaScriptString(title),
            JavaScript.String2JavaScriptString(message));
    }

    /**
     * Booleans go in as bare true/false literals, but the percentage is sent as a quoted string;
     * for example, 42.5f becomes the text "42.5".
     */
    public static String getUpdateProgressScript(
        String messageId,
        boolean done,
        float percents,
        String message,
        boolean isError) {

        return JavaScript.getFunctionCall(
            "updateProgress",
            JavaScript.String2JavaScriptString(messageId),
            Boolean.toString(done),
            JavaScript.String2JavaScriptString(String.valueOf(percents)),
            JavaScript.String2JavaScriptString(message),
            Boolean.toString(isError));
    }

    public static String getEndSynchProgressActionScript(
        boolean succeeded,
        String message) {

        // On success only true is passed and the message is dropped; on failure the call gets
        // false plus the quoted message, as in endSynchProgressAction(false, "msg").
        String [] params;
        if (succeeded) {
            params = new String[1];
        } else {
            params = new String[2];
            params[1] = JavaScript.String2JavaScriptString(message);
        }
        params[0] = Boolean.toString(succeeded);
        return JavaScript.getFunctionCall("endSynchProgressAction", params);
    }

    protected String getDialogId() {
        return "progressDialog";
    }
}
