package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for generated client-side popup menus. The constructor emits the script that creates the
 * menu object, and each added item or divider emits a call on that object. Items therefore appear
 * in the order they are added.
 */
public abstract class PopUpMenu extends NoTag
{
    //---------------------------------------------------------------------------
    // Constants

    private static final String ATTR_MENU_NAME             = "menuName";
    private static final String ATTR_ON_MENU_BEFORE_OPEN   = "onMenuBeforeOpen";
    private static final String ATTR_ON_MENU_OPEN          = "onMenuOpen";
    private static final String ATTR_ON_MENU_CLOSE         = "onMenuClose";

    //---------------------------------------------------------------------------
    // fields

    // List of MenuItems
    protected List _items = new ArrayList();

    // The menu's handle
    private String _id = null;

    // Target frame
    private String _target = null;

    private final String _cdurl;

    //---------------------------------------------------------------------------
    // Accessors

    public String getId() {return _id;}

    //---------------------------------------------------------------------------
    // Constructor

    protected PopUpMenu (Helper helper, String id, String title, String target)
    {
        super(helper);

        // The id is used both as the JavaScript variable name and as the prefix of every entry
        // key, so it must be non-empty.
        assert id != null && id.length() > 0;

        // These script files are registered before any menu script, because the emitted calls
        // ("new Menu", "menuFactory.addMenu", "addMenuEntry") depend on functions they define.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                             "shared.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                             "command.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                     "progress.js"));
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                                                                     "PopupMenuLib.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                                                                     "Is.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                                                                     "ActLib.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                     "dynamicmenuhandler.js"));
        
        // This is read before any item is built. It is final, so every MenuItem constructor sees
        // the same dispatcher URL.
        _cdurl = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);

        // Add menu to top menu
        addScript(JavaScript.getAssignment( id, JavaScript.getFunctionCall( "new Menu",
                                                                           JavaScript.String2JavaScriptString(id))));
        // The title call is emitted only for a non-empty title, so a null or empty title leaves
        // the menu untitled.
        if (!StringUtils.isEmpty(title))
        {
            addScript(JavaScript.getFunctionCall( id + ".setTitle",
                                                 JavaScript.String2JavaScriptString(title)));
        }
        
        // The menu is registered with the factory after creation and titling. The id is passed
        // unquoted, as a reference to the variable assigned above.
        addScript(JavaScript.getFunctionCall("menuFactory.addMenu", id));

        // _id and _target are stored only after the scripts are emitted. The constructor's own
        // scripts use the parameter id, while MenuItem and MenuDivider read the fields, so items
        // must not be created before this point.
        _id = id;
        _target = target;
    }
    
    /**
     * updates the menu related attributes of a DOM element or DIV
     * 
     * @param element
     * @param menuId
     * @param onMenuOpenScript
     * @param onMenuCloseScript
     * @param onMenuBeforeOpenScript
     */
    static public void updateMenuAccessAttributes(Element element, String menuId, String onMenuOpenScript, String onMenuCloseScript, String onMenuBeforeOpenScript)
    {
	    // All four attributes are set together, so each element carries a complete set of menu
	    // hooks. The value for each script is passed through exactly as given.
	    element.setAttribute(ATTR_MENU_NAME, menuId, true);
	    element.setAttribute(ATTR_ON_MENU_BEFORE_OPEN, onMenuBeforeOpenScript, true);
	    element.setAttribute(ATTR_ON_MENU_OPEN, onMenuOpenScript, true);
	    element.setAttribute(ATTR_ON_MENU_CLOSE, onMenuCloseScript, true);
    }

    /*
     * Adding a menu item in the popup menu
     * role: command to be set to the UCF
     * label: text reprsenting the command
     * navigate: whether the command navigate to another page
     */
    protected void addMenuItem(String command, String label, boolean navigate, boolean showBusyIndication, boolean setNodeActive)
    {
        // Item with no progress message. It dispatches the command through the target frame.
        MenuItem item = new MenuItem(command, label, navigate, null, showBusyIndication, setNodeActive);
        addMenuItem(item);
    }

    
    /*
     * Adding a menu item in the popup menu
     * role: command to be set to the UCF
     * label: text reprsenting the command
     * navigate: whether the command navigate to another page
     */
    protected void addMenuItem(String command, String label, boolean navigate, boolean showBusyIndication, boolean setNodeActive, int popupWidthPercentage, int popupHeightPercentage)
    {
        // Same as the plain overload, but the command opens in a popup sized by the two
        // percentages. The doNotDiscardChanges flag is false.
        MenuItem item = new MenuItem(command, label, navigate, null, showBusyIndication, setNodeActive, true, popupWidthPercentage, popupHeightPercentage, false);
        addMenuItem(item);
    }
    
    
    /**
     * This overload passes popup as false even though sizes are supplied. The percentages reach
     * the command script only alongside doNotDiscardChanges.
     */
    protected void addMenuItem(String command, String label, boolean navigate, boolean showBusyIndication, boolean setNodeActive, int popupWidthPercentage, int popupHeightPercentage, boolean doNotDiscardChanges)
    {
        MenuItem item = new MenuItem(command, label, navigate, null, showBusyIndication, setNodeActive, false, popupWidthPercentage, popupHeightPercentage, doNotDiscardChanges);
        addMenuItem(item);
    }

    /**
     * Short form that always sets the node active.
     */
    protected void addMenuItem(String command, String label, boolean navigate, boolean showBusyIndication)
    {
        MenuItem item = new MenuItem(command, label, navigate, null, showBusyIndication, true);
        addMenuItem(item);
    }

    /*
     * Adding a menu item in the popup menu
     * role: command to be set to the UCF
     * label: text reprsenting the command
     * navigate: whether the command navigate to another page
     */
    protected void addMenuItem(String command, String label, boolean navigate)
    {
        // Uses the MenuItem defaults: busy indication on, node active.
        MenuItem item = new MenuItem(command, label, navigate);
        addMenuItem(item);
    }

    /*
     * Adding a menu item in the popup menu
     * label: text reprsenting the command
     * command: command to issue
     * synchProgressMsg: message displayed on progression is activated
     */
    protected void addMenuItem(String command, String label, boolean navigate, String synchProgressMsg)
    {
        // The progress message switches the item to the synchronous command script, so navigate
        // must be false whenever the message is non-empty.
        MenuItem item = new MenuItem(command, label, navigate, synchProgressMsg, false, true);
        addMenuItem(item);
    }

    /**
     * Never navigates and shows no busy indication. The node is made active.
     */
    protected void addMenuItem(String command, String label, String synchProgressMsg)
    {
        MenuItem item = new MenuItem(command, label, false, synchProgressMsg, false, true);
        addMenuItem(item);
    }
    
    /**
     * The argument order here is label, command, script, unlike the other overloads, which put the
     * command first.
     */
    protected void addMenuItemWithActionScript(String label, String command, String actionScript) {
		MenuItem item = new MenuItem(label, command, actionScript);
		addMenuItem(item);
	}

    /*
     * Adding a menu item in the popup menu
     * label: text reprsenting the command
     * command: command to issue
     * synchProgressMsg: message displayed on progression is activated
     */
    protected void addMenuItem(String command, String label, String synchProgressMsg,
                               boolean showBusyIndication, boolean setNodeActive)
    {
        MenuItem item = new MenuItem(command, label, false, synchProgressMsg, showBusyIndication, setNodeActive);
        addMenuItem(item);
    }
    
    /*
     * Adding a menu item in the popup menu
     * label: text reprsenting the command
     * actionScript: script run when the item is chosen
     */
    protected void addMenuItem(String label, String actionScript)
    {
        // The item runs the given script instead of a dispatched command. It records no command.
        MenuItem item = new MenuItem(label, actionScript);
        addMenuItem(item);
    }

    /**
     * Every item is both listed in _items, for getMenuItems, and inlaid so its script is rendered.
     */
    private void addMenuItem(MenuItem item)
    {
        _items.add(item);

        addInlayElement(item);
    }

    protected void addMenuDivider()
    {
        // Dividers are inlaid only. They are never added to _items, so getMenuItems does not
        // return them.
        addInlayElement(new MenuDivider());
    }

    public List getMenuItems()
    {
        // Returns the live list, not a copy.
        return _items;
    }

    /**
     * Inner class to manage menu items
     */
    public class MenuItem extends NoTag
    {
        private String  _label           = null;
        private String  _command         = null;
        private String  _syncMessage     = null;
        private boolean _showBusy        = false;
        private String  _actionScript    = null;


        /**
         * Script-only item. The command stays null.
         */
        protected MenuItem(String label, String actionScript)
        {
            _label = label;
            addActionScript(label, actionScript);
        }
        
        /**
         * Constructor
         * @param command: command to be set to the UCF
         * @param label: text representing the command
         * @param navigate: whether the command navigate to another page
         */
        protected MenuItem(String command, String label, boolean navigate)
        {
            // Defaults: no progress message, busy indication shown, node set active.
            this(command, label, navigate, null, true, true);
        }

        protected MenuItem(String command, String label, boolean navigate, String synchmessage,
                           boolean showBusyIndication, boolean setNodeActive)
        {
            // A synchronous progress message cannot be combined with navigation.
            assert !navigate || StringUtils.isEmpty(synchmessage);

            _command = command;
            _label   = label;
            _syncMessage = synchmessage;
            _showBusy = showBusyIndication;

            // Prepare Javascript arguments fir the addMenuEntry function
            StringBuffer itemHandler = new StringBuffer();
            // When requested, the busy indicator script runs before the command.
            if (showBusyIndication) JavaScript.appendScript(itemHandler, BusyIndication.getBusyScript(true));
            // Without a message, the command is dispatched to _target with the navigate flag. With
            // a message, the synchronous variant is used, which ignores both the target and
            // navigate.
            if (StringUtils.isEmpty(synchmessage))
            {
                JavaScript.appendScript(itemHandler, Command.getDoCommandScript(_target, _cdurl, command, null, navigate, setNodeActive));
            }
            else JavaScript.appendScript(itemHandler, Command.getDoCommandScript(_cdurl, command, null, label, synchmessage, setNodeActive));
            // The entry key is the menu id followed by the command. For example, menu "m1" with
            // command "open" gives the key "m1open", so two items with the same command share a
            // key.
            addScript(JavaScript.getFunctionCall(_id + ".addMenuEntry", JavaScript.String2JavaScriptString(label),
                                                                        JavaScript.String2JavaScriptString(""),
                                                                        JavaScript.String2JavaScriptString(itemHandler.toString()),
                                                                        "false",
                                                                        JavaScript.String2JavaScriptString(_id + command)));

        }
        
        /**
         * Unlike the (label, actionScript) form, this one keeps both the command and the script,
         * so getCommand and getActionScript return them.
         */
        protected MenuItem(String label, String command, String actionScript)
        {
            _label            = label;
            _actionScript     = actionScript;
            _command          = command;
            addActionScript(label, actionScript);
        }
        
        private void addActionScript(String label, String actionScript) {
        	 // Every script item gets the same key (the menu id followed by "MWC"), regardless of
        	 // its label or command.
        	 addScript(JavaScript.getFunctionCall(_id + ".addMenuEntry", JavaScript.String2JavaScriptString(label),
                     JavaScript.String2JavaScriptString(""),
                     JavaScript.String2JavaScriptString(actionScript),
                     "false",
                     JavaScript.String2JavaScriptString(_id + "MWC")));
        }

        /**
         * Constructor
         * @param command: command to be set to the UCF
         * @param label: text representing the command
         * @param navigate: whether the command navigate to another page
         */
        protected MenuItem(String command, String label, boolean navigate, String synchmessage,
                           boolean showBusyIndication, boolean setNodeActive, boolean popup, int popupWidthPercentage, int popupHeightPercentage, boolean doNotDiscardChanges)
        {
            // Same rule as the shorter constructor: navigate and a progress message are mutually
            // exclusive.
            assert !navigate || StringUtils.isEmpty(synchmessage);

            _command = command;
            _label   = label;
            _syncMessage = synchmessage;
            _showBusy = showBusyIndication;

            // Prepare Javascript arguments for the addMenuEntry function
            StringBuffer itemHandler = new StringBuffer();
            if (showBusyIndication) JavaScript.appendScript(itemHandler, BusyIndication.getBusyScript(true));
            if (StringUtils.isEmpty(synchmessage))
            {
                // Only this path forwards the popup sizing and discard flags. With a progress
                // message they are dropped.
                JavaScript.appendScript(itemHandler, Command.getDoCommandScript(_target, _cdurl, command, null, navigate, setNodeActive, popup, popupWidthPercentage, popupHeightPercentage, doNotDiscardChanges));
            }
            else JavaScript.appendScript(itemHandler, Command.getDoCommandScript(_cdurl, command, null, label, synchmessage, setNodeActive));
            addScript(JavaScript.getFunctionCall(_id + ".addMenuEntry", JavaScript.String2JavaScriptString(label),
                                                                        JavaScript.String2JavaScriptString(""),
                                                                        JavaScript.String2JavaScriptString(itemHandler.toString()),
                                                                        "false",
                                                                        JavaScript.String2JavaScriptString(_id + command)));

        }

        public String getCommand() { return _command; }
        public String getLabel() { return _label; }
        public String getSynchProgressMsg() { return _syncMessage; }
        public boolean getShowBusyIndication() { return _showBusy; }
		public String getActionScript() {
			return _actionScript;
		}
		/**
		 * This changes only the stored value. The menu entry script was already emitted in the
		 * constructor.
		 */
		public void setActionScript(String _actionScript) {
			this._actionScript = _actionScript;
		}
    }

    /**
     * Inner class to manage menu dividers
     */
    private class MenuDivider extends NoTag
    {
        public MenuDivider()
        {
            // Emits a separator at the current position in the menu's entry sequence.
            addScript(JavaScript.getFunctionCall(_id + ".addSpacer"));
        }
    }
}
