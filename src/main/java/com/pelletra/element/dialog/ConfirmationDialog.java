package com.pelletra.element.dialog;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.URL;

/**
 * Standard confirmation message box dialog
 */
public class ConfirmationDialog extends StyledMessageDialog {

	protected Button _buttonOk;
	protected String _confirmedUrl;
	protected boolean _showProgress = false;
	protected boolean _isProgressSynchronous;
	protected String  _progressMessage;

	/**
	 * Creates a warning dialog with OK and Cancel buttons
	 */
	public ConfirmationDialog(Helper helper) {
		// Starts with an empty title and warning style. The title and message are set by the other
		// constructors or the caller.
		super(helper, "", "warning");

		// add standard buttons
		_buttonOk = addButton(STANDARD_BUTTON_OK);
		addButton(STANDARD_BUTTON_CANCEL);
	}

	/**
	 * Creates a warning dialog with OK and Cancel buttons and the given title
	 */
	public ConfirmationDialog(Helper helper, String title) {
		this(helper);
		setDialogTitle(title);
	}

	/**
	 * Creates a modal confirmation dialog instance
	 * @param title Dialog title
	 * @param message Dialog content
	 * @param okUrl Url to call upon confirmation
	 */
	public ConfirmationDialog(Helper helper, String title,
			String message, String okUrl) {
		this(helper, title, new Text(message), okUrl);
	}

	/**
	 * Creates a modal confirmation dialog instance
	 * @param title Dialog title
	 * @param message Dialog content
	 * @param okUrl Url to call upon confirmation
	 */
	public ConfirmationDialog(Helper helper, String title,
			Element message, String okUrl) {
		this(helper, title);
		// A null message falls back to the generic confirmation text.
		setMessage(message == null ? new Text(UCFResourcesManager.getInstance().getString("GENERAL_CONFIRMATION_MESSAGE")) : message);
		setOkUrl(okUrl);
	}

	public void setProgressInfo(boolean showProgress, boolean isSynchronous, String message) {
		_showProgress = showProgress;
		_isProgressSynchronous = isSynchronous;
		_progressMessage = message;
		updateOkButton();
	}
	
	/**
	 * Sets the url to load upon confirmation. Note that this url must return with an XmlJavaScriptReturn. 
	 */
	public void setOkUrl(String okUrl) {
		// set the URL only if not null
		if (okUrl != null) {
			// The added flag makes isConfirmed() true on the request this URL triggers. A null URL
			// keeps the previous URL and button script.
			_confirmedUrl = URL.appendParameterToURL(okUrl, "confirmDialogOk", "true");
			updateOkButton();
		}
	}

	public void addCancelScript(String script) {
		addToButtonOnClick(STANDARD_BUTTON_CANCEL, script);
	}

	public static boolean isConfirmed(Helper helper) {
		return helper.isParameterSet("confirmDialogOk", "true");
	}

	protected String getDialogId() {
		return "confirmationDialog";
	}

	/**
	 * Rebuilds the OK handler from scratch each time, so setProgressInfo() and setOkUrl() can be
	 * called in any order. The progress script comes first, then the busy indicator (only when no
	 * progress dialog is shown), then the load.
	 */
	protected void updateOkButton() {

		// Remove existing script
		resetButtonOnClick(STANDARD_BUTTON_OK);

		if (_showProgress) {
			if (_isProgressSynchronous) {
				_buttonOk.addToOnClick(ProgressDialog.getStartSynchProgressActionScript(getDialogTitle(), _progressMessage), true, false);
			} else {
				// asynchronous progress is not supported
				assert(false);
			}
		}
        if ( _confirmedUrl != null ) {
            // show the busy indication unless a progress dialog is shown
    		if (!_showProgress) {
    			_buttonOk.addToOnClick(BusyIndication.getBusyScript(true), true, false);
    		}
            _buttonOk.addToOnClick(XmlJavaScriptReturn.getLoadXmlScript(_confirmedUrl), true, false);
        }
	}
}
