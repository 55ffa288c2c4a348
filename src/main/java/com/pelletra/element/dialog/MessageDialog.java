package com.pelletra.element.dialog;

import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a message div and standard buttons that are keyed by their StandardButton instance, so each
 * appears at most once per dialog.
 */
public abstract class MessageDialog extends Dialog
{
    /**
     * An enum like class for standard buttons
     *
     */
    protected static class StandardButton
    {
        /**
         * Ressource ID for label text
         */
        private final String labelResourceId;

        /**
         * Corresponding suffix for this ID
         */
        private final String idSuffix;

        public StandardButton(String labelResourceId, String idSuffix)
        {
            this.labelResourceId = labelResourceId;
            this.idSuffix = idSuffix;
        }

        public String getLabelResourceId()
        {
            return labelResourceId;
        }

        public String getIdSuffix()
        {
            return idSuffix;
        }
    }


    /**
     * Buttons Stuff
     */
    protected static final StandardButton STANDARD_BUTTON_OK     = new StandardButton("BUTTON_OK", "buttonOk");
    /**
     * YES shares the "buttonOk" suffix with OK, so a dialog holding both would get two elements
     * with the same id.
     */
    protected static final StandardButton STANDARD_BUTTON_YES    = new StandardButton("BUTTON_YES", "buttonOk");
    protected static final StandardButton STANDARD_BUTTON_CANCEL = new StandardButton("BUTTON_CANCEL", "buttonCancel");
    protected static final StandardButton STANDARD_BUTTON_CLOSE  = new StandardButton("BUTTON_CLOSE", "buttonClose");
    protected static final StandardButton STANDARD_BUTTON_NO     = new StandardButton("BUTTON_NO", "buttonNo");

    /**
     * Element ID's
     */
    private static final String ID_SUFFIX_DIV_MESSAGE   = "divMessage";

    /**
     * DIVs
     */
    private Div _msgDiv;

    /**
     * Map of the buttons standard button => Button Object
     */
    private Map _buttonMap = new HashMap();

    /**
     * Class reference slot; not used in this class.
     */
    static Class messageDialogClass;

    /**
     * Default consructor instantiates a dialog
     *
     * @param helper Helper
     */
    protected MessageDialog(Helper helper)
    {
        super(helper);

        // Create Message Div
        _msgDiv = new Div(helper);
        _msgDiv.setClass("msg");
        // Built from the dialog id set by the super constructor. Example:
        // "InfoDialog___divMessage".
        _msgDiv.setId(getCombinedId(ID_SUFFIX_DIV_MESSAGE));
        addInlayElement(_msgDiv);
    }

    /**
     * Default consructor instantiates a dialog with title
     *
     * @param helper Helper
     * @param title String title of the dialog
     */
    protected MessageDialog(Helper helper, String title)
    {
        this(helper);

        setDialogTitle(title);
    }

    /**
     * Set the message of the dialog
     *
     * @param message String
     */
    public void setMessage(String message)
    {
        // setMessage and addMessage both replace the message div's single content; neither one
        // appends.
        addMessage(new Text(message));
    }

    /**
     * Set the message of the dialog
     *
     * @param message Element
     */
    public void setMessage(Element message)
    {
        addMessage(message);
    }

    /**
     * Add a message to the dialog
     *
     * @param message String
     */
    public void addMessage(String message)
    {
        addMessage(new Text(message));
    }

    /**
     * Add a message to the dialog
     *
     * @param message Element
     */
    public void addMessage(Element message)
    {
        if (message == null)
        {
            // A null message becomes empty text, which clears the div instead of failing.
            message = new Text("");
        }
        _msgDiv.setInlayElement(message);
    }

    /**
     * Add a button to the dialog
     * This add a button to the map of buttons
     *
     * @param standardButton StandardButton
     */
    protected Button addButton(StandardButton standardButton)
    {
        assert(standardButton != null);

        // Check if this button is in the list
        // if so don't add and
        // return the Button
        Button currentButton = (Button) _buttonMap.get(standardButton);
        // A repeat call returns the first button unchanged and does not add it again.
        if(currentButton != null)
        {
            return currentButton;
        }

        // Create New Button
        Button button = new Button(helper,
                                   Button.BUTTON_TYPE_BUTTON,
                                   UCFResourcesManager.getInstance().getString(standardButton.getLabelResourceId()));

        // Set unique id for this button
        button.setId(getCombinedId(standardButton.getIdSuffix()));

        // Add this button to the map
        _buttonMap.put(standardButton, button);

        // Add "Set" OnClick Method
        resetButtonOnClick(standardButton);

        // Add to Dialog
        super.addButton(button);

        return button;
    }

    /**
     * Set the button's OnClick script Attribut to <br>
     * <code>getShowScript(false)</code><br>
     * So any other attribute is/could be overwritten by this call
     * <br>
     * If the button for standardButton isn't added via <code>addButton(StandardButton)</code>
     * before using this method will do nothing
     *
     * @param standardButton StandardButton
     */
    protected void resetButtonOnClick(StandardButton standardButton)
    {
        Button button = (Button)_buttonMap.get(standardButton);
        if(button != null)
        {
            // Default OnClick attribute
            button.setOnClick(getShowScript(false));
        }
    }

    /**
     * Add a javascript method to the OnClick Method of the button<br>
     *
     * If the button for standardButton isn't added via <code>addButton(StandardButton)</code>
     * before using this method will do nothing
     *
     * @param standardButton StandardButton
     * @param onClickScript String
     */
    protected void addToButtonOnClick(StandardButton standardButton, String onClickScript)
    {
        Button button = (Button)_buttonMap.get(standardButton);
        if(button != null)
        {
            // Has no effect for a standard button that has not been added.
            button.addToOnClick(onClickScript, false, true);
        }
    }


    /**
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
        // Same as Dialog.loadClass: a missing class surfaces as an unchecked NoClassDefFoundError.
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
     * The return type exists only so callers can write "throw". The method always throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
