/*
 * Base renderer for a script-file property, where subclasses supply only the download URL. For a
 * new script it builds a file picker; for an existing one it builds reload and download controls.
 * The single-argument constructor shows the view-aux message. The full constructor then stops in
 * view-aux mode, shows a no-edit notice and marks itself inactive in global-replace mode, and
 * otherwise creates the inner ScriptFileSelectElement into fileSelect. The validation and
 * read-only methods forward to fileSelect, which acts on the reload checkbox that the inner
 * element stores in the outer replaceScriptFileCheckBox field.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.FileInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.FileSelectElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

public abstract class ScriptFileRenderer extends TopazBaseElement implements PropertyElement {

    /**
     * Passed together with "name" to the StringProperty behind the file picker offered for a new
     * script.
     */
    public static final String SCRIPT_MONITOR_FULL_PATH_FILE_NAME_ATTRIB = "pscriptfullpathfilename";

    /**
     * Package-private; stays null in view-aux and global-replace modes.
     */
    ScriptFileSelectElement fileSelect;
    /**
     * Assigned by the inner element only for an existing script, and its presence decides whether
     * validation and validation ids apply.
     */
    private CheckBoxInput replaceScriptFileCheckBox;

    public ScriptFileRenderer(Helper helper) {
        super(helper);

        if (isViewAux()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
        }

    }

    public ScriptFileRenderer(Helper helper, Property prop, boolean readOnly) throws Exception {
        this(helper);

        if (isViewAux()) {
            // this(helper) already added the view-aux message, so returning here keeps it from
            // appearing twice.
            return;
        }

        if (isGlobalReplace()) {
            handleGlobalReplace();
        } else {
            fileSelect = new ScriptFileSelectElement(helper, prop, readOnly);
            addInlayElement(fileSelect);
        }


    }

    private void handleGlobalReplace() {
        Text text = new Text(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_NO_EDIT_FILE", "BPM_CMSubSystem"));
        addInlayElement(text);

        setAttribute("inactive", "inactive");
    }

    public boolean initValidation(Helper helper, Property prop) {
        // isViewAux is checked first so fileSelect is not dereferenced while it is null. In
        // global-replace mode fileSelect is also null, so it is checked for null as well.
        return !isViewAux() && fileSelect != null && fileSelect.initValidation(helper, prop);
    }

    /**
     * Relies on fileSelect, which exists only outside view-aux and global-replace modes; the same
     * holds for the two validation-id methods below.
     */
    public Element getReadOnlyValue() {
        return fileSelect.getReadOnlyValue();
    }

    public void setValidationId(String name) {
        fileSelect.setValidationId(name);
    }

    public String getValidationId() {
        return fileSelect.getValidationId();
    }


    /**
     * Base URL for downloading the current script; the inner element appends a SCRIPT_ID parameter
     * to it.
     */
    protected abstract String getDownloadUrl();




    /**
     * Chooses its controls by whether the helper carries a script node: a name found on that node
     * means an existing file, and no node means a new one.
     */
    private class ScriptFileSelectElement extends TopazBaseElement implements PropertyElement {
        DownloadLinkElement downloadScriptLink;
        String fileName = null;
        private final static String ID_SCRIPT_FILE_SELECT_ELEMENT = "scriptfileselect";

        private ScriptFileSelectElement(Helper helper, com.pelletra.api.properties.Property prop, boolean readOnly) {
            super(helper);
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "reloadscriptfile.js"));

            TreeNode selectedScript = (TreeNode)helper.getParameter("SCRIPT_NODE_WITH_TRANSACTIONS");
            if (selectedScript != null) {
                // fileName stays null when no node is present, and the span below then receives a
                // null inlay.
                fileName = (String)selectedScript.getProperties().get("pname");
            }
            Span nameSpan = new Span(helper);            
            nameSpan.setId("fileNameSpan");
            nameSpan.addInlayElement(fileName);

            addInlayElement(nameSpan);
            addInlayBreak();

            if (fileName != null) {
                // existing script: offer reloading the file and downloading the current one
                replaceScriptFileCheckBox = new CheckBoxInput(helper, "reloadScriptFileCheckBox");
                replaceScriptFileCheckBox.setId("reloadScriptFileCheckBox");
                replaceScriptFileCheckBox.setAttribute("onclick", "onReloadScriptCheckBox()");
                String reloadText = UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_RELOAD_SCRIPT_FILE", "BPM_CMSubSystem");
                FileInput fileInput = new FileInput(helper, "fileInput");
                // The file input starts disabled and sits next to the reload checkbox, whose
                // onclick calls onReloadScriptCheckBox.
                fileInput.setAttribute("disabled");
                fileInput.setId(ID_SCRIPT_FILE_SELECT_ELEMENT);
                // Both branches give their file control the same id and class, so page code
                // addressing scriptfileselect finds whichever control was rendered.
                fileInput.setClass(ID_SCRIPT_FILE_SELECT_ELEMENT);
                fileInput.setAttribute("onchange", "onFileChange(this)");
                fileInput.setAttribute("onclick", "onFileChange(this)");

                String scriptId = Command.getCommandNodeId(helper);

                String url = getDownloadUrl();
                // The current command node id goes in as SCRIPT_ID, so the link downloads this
                // particular script.
                url = URL.appendParameterToURL(url, "SCRIPT_ID", scriptId);
                downloadScriptLink = new DownloadLinkElement(helper, UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_DOWNLOAD_SCRIPT_FILE", "BPM_CMSubSystem"), url);

                addInlayElement(replaceScriptFileCheckBox);
                addInlayElement(reloadText);
                addInlayElement(fileInput);
                addInlayBreak();
                addInlayElement(downloadScriptLink);
            } else {
                //add new Script file
                StringProperty sp = new StringProperty("name", SCRIPT_MONITOR_FULL_PATH_FILE_NAME_ATTRIB);
                // The anonymous subclass returns null as its read-only value.
                FileSelectElement fileSelectElement = new FileSelectElement(helper, sp, readOnly) {
                    public Element getReadOnlyValue() {
                        return null;
                    }
                };
                fileSelectElement.setId(ID_SCRIPT_FILE_SELECT_ELEMENT);
                fileSelectElement.setClass(ID_SCRIPT_FILE_SELECT_ELEMENT);
                fileSelectElement.setAttribute("onchange", "onFileChange(this)");
                fileSelectElement.setAttribute("onclick", "onFileChange(this)");
                addInlayElement(fileSelectElement);
            }
        }

        /**
         * Only an existing script gets validation. The checkbox is tagged with
         * VALIDATE_RELOAD_SELECTED, and the page maps that key to validateReloadFileSelected and a
         * localized formatted message. A true result reports that validation was registered.
         */
        public boolean initValidation(Helper helper, com.pelletra.api.properties.Property prop) {
            if (replaceScriptFileCheckBox != null) {
                replaceScriptFileCheckBox.setAttribute("validations", "['VALIDATE_RELOAD_SELECTED']");
                addScript("g_validation_fns['VALIDATE_RELOAD_SELECTED'] = validateReloadFileSelected;");
                addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_formated_msgs[" + JavaScript.String2JavaScriptString("VALIDATE_RELOAD_SELECTED") + "]",
                        JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RELOAD_FILE_MUST_BE_SELECTED", "BPM_CMSubSystem")))));
                return true;
            }
            return false;
        }

        /**
         * Shows the file name, a line break and the download link that was built for an existing
         * script.
         */
        public Element getReadOnlyValue() {
            Span result = new Span(helper);
            result.addInlayElement(fileName);
            result.addInlayBreak();
            result.addInlayElement(downloadScriptLink);
            return result;
        }

        /**
         * Validation ids go on the checkbox, which carries the validations attribute; without a
         * checkbox this does nothing and getValidationId returns null.
         */
        public void setValidationId(String name) {
            if (replaceScriptFileCheckBox != null) {
                PropertyTable.setValidationId(replaceScriptFileCheckBox, name);
            }
        }

        public String getValidationId() {
            if (replaceScriptFileCheckBox != null) {
                return PropertyTable.getValidationId(replaceScriptFileCheckBox);
            }
            return null;

        }
    }

}
