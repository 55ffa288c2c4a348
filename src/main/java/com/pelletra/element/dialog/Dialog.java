package com.pelletra.element.dialog;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ElementConst;
import com.pelletra.element.Helper;
import com.pelletra.element.SimplePane;
import com.pelletra.element.Spacer;
import com.pelletra.element.form.Button;
import com.pelletra.util.JavaScript;

/**
 * Base for in-page dialogs rendered as a centered pane. Subclasses supply the id through
 * getDialogId(), which runs during construction, so it must not depend on subclass fields.
 */
public abstract class Dialog extends SimplePane
{
    private String _title = null;

    /**
     * To ensure that the whole dialog has a unique id
     * create ID with including a this identification
     * string
     */
    private static final String ID_DELIMITER = "___";


    /**
     * Id of the title DIV
     */
    protected static final String ID_SUFFIX_DIV_TITLE = "Title";

    /**
     * Indicates if the dialog should be opened onLoad
     */
    private boolean showImmediately = true;

    /**
     * Class reference slot; not used in this class.
     */
    static Class dialogClass;

    /**
     * Default consructor instantiates a dialog
     *
     * @param helper Helper
     */
    protected Dialog(Helper helper)
    {
        // The null title is replaced later by setDialogTitle when the two-argument constructor is
        // used.
        super(helper, (String)null, PFT_CENTER);

        // Add script file to Handle resizing
        addScriptFile(
            helper.getStaticResourceManager().
                getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                             "dialog.js"));

        // Add the script file with general dynamic functionalities
        addScriptFile(
            helper.getStaticResourceManager().
                getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                             "dynamic.js"));

        // Import busy backdrop with method hidden
        addScript(BusyIndication.getBusyScript(false));

        // Set Id
        setId(getDialogId());

        // Take dispatcher url so this can be send with forms inside the dialog
        setAttribute(ElementConst.PARAM_COMMAND_DISPATCHER_URL,
                     helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL));
    }

    /**
     * Construct the id for the element inside the Dialogwithin the dialog.
     *
     * Ensures that the complete dialog has a unique id for
     * all elements
     *
     * @param idSuffix final name of the id
     * @return String full id
     */
    protected String getCombinedId(String idSuffix)
    {
        // Example: dialog id "ErrorDialog" with suffix "buttonOk" gives "ErrorDialog___buttonOk".
        // getId() must already be set, so call this only after the constructor has run setId.
        return new StringBuffer().append(getId()).append(ID_DELIMITER).append(idSuffix).toString();
    }

    /**
     * Appends the show call after the inherited script, so the dialog opens once the page has
     * loaded. If setShowImmediately(false) is used, the dialog stays hidden until
     * getShowScript(true) is run elsewhere.
     */
    public String getScript()
    {
        return new StringBuffer()
            .append(JavaScript.endStatement(super.getScript()))
            .append(isShowImmediately()
                ? JavaScript.endStatement(getShowScript(true)) //Show Dialog after load
                : "").toString();
    }

    /**
     * Default consructor instantiates a dialog with title
     *
     * @param helper Helper
     * @param title String Title of the Dialog
     */
    protected Dialog(Helper helper, String title)
    {
        // The one-argument constructor sets the id and scripts first, so the title is applied to a
        // dialog that is already set up.
        this(helper);

        setDialogTitle(title);
    }

    /**
     * Set the title of the dialog
     *
     * @param title String, the title
     */
    public void setDialogTitle(String title)
    {
        // The title is kept here as well as passed to setTitle, so getDialogTitle returns exactly
        // what was given, null included.
        _title = title;

        setTitle(title);
    }

    /**
     * Get the title of the dialog
     *
     * @return String, the title
     */
    public String getDialogTitle()
    {
        return _title;
    }

    /**
     * Add a button to the dialog
     *
     * @param button Button
     */
    public void addButton(Button button)
    {
        addCenterButton(button);
    }

    /**
     * Get the script to call the dialogs show method
     *
     * @param isVisible boolean visibilty of the dialog
     * @return String javascript
     */
    public String getShowScript(boolean isVisible)
    {
        String id = getId();
        // Holds because the constructor always calls setId(getDialogId()). A subclass returning
        // null from getDialogId would fail here when assertions are enabled.
        assert id != null;
        return getShowScript(id, isVisible);
    }

    /**
     * Get the script to show a dialog with a specific id
     *
     * @param id String
     * @param isVisible boolean
     * @return String
     */
    public static String getShowScript(String id, boolean isVisible)
    {
        // The id is quoted as a JavaScript string and the flag is passed as a literal. This needs
        // showDialog from the script files added in the constructor.
        return JavaScript.getFunctionCall("showDialog",
                JavaScript.String2JavaScriptString(id),
                JavaScript.boolean2JavaScriptBoolean(isVisible));
    }

    /**
     * Indicates if the dialog should be opened onLoad
     *
     * @return boolean
     */
    protected boolean isShowImmediately()
    {
        return showImmediately;
    }

    /**
     * Set if the dialog should be opened onLoad (default: true)
     *
     * @param showImmediately boolean
     */
    protected void setShowImmediately(boolean showImmediately)
    {
        this.showImmediately = showImmediately;
    }

    /**
     * Add a spacer to the dialog.
     * This spacer can be used for improving layout
     * e.g. to ensure that white space between fields
     *      in the table is available.
     */
    protected void addInlaySpacer()
    {
        // Uses the helper inherited from SimplePane, so it works only after construction.
        addInlayElement(new Spacer(helper));
    }

    /**
     * Get the id of the dialog
     *
     * @return String
     */
    protected abstract String getDialogId();

    /**
     *
     * Return the class represented by this Class object.
     * An appropriate ClassLoader is used.
     * This replacement considers only NoClassDefFoundError not ClassNotFoundException
     *
     * @param className specifies the name of a class, not NULL
     * @throws Error
     * @return Class
     */
    static Class loadClass(final String className)
    {
        // ClassNotFoundException is wrapped in NoClassDefFoundError. Any throwable is then
        // rethrown unchanged without being declared, so callers see an Error rather than a checked
        // exception.
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch (final java.lang.ClassNotFoundException ex)
            {
                throw (Error) new NoClassDefFoundError().initCause(ex);
            }
        }
        catch (final Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
