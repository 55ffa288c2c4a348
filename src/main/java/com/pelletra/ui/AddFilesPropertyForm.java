package com.pelletra.ui;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.ui.form.AddPropertyForm;
import com.melsaro.topaz.webinfra.utils.FileUploadUtil;
import com.melsaro.util.io.FileUtils;

/**
 * Add form that submits file uploads as a multipart POST into the hidden upload iframe.
 */
public class AddFilesPropertyForm extends AddPropertyForm
{

    /**
     * @param helper
     */
    public AddFilesPropertyForm( Helper helper, String action )
    {
        super( helper, action );
        // Every constructor ends with initFilesForm so each variant gets the same upload settings.
        initFilesForm();
        
    }

    /**
     * @param helper
     */
    public AddFilesPropertyForm( Helper helper, String action, String formName )
    {
        super( helper, action, formName );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public AddFilesPropertyForm( Helper helper, String action, PropertyGroupBase newObject )
    {
        super( helper, action, newObject );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public AddFilesPropertyForm( Helper helper, String action, PropertyGroupBase newObject, String formName )
    {
        super( helper, action, newObject, formName );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public AddFilesPropertyForm( Helper helper )
    {
        super( helper );
        initFilesForm();
    }
    
    private void initFilesForm()
    {
        setAttribute("METHOD", "POST");
        // Multipart encoding is what lets the browser send file contents at all.
        setAttribute("ENCTYPE", "multipart/form-data");
        // Must match the iframe name in FilesUploadHiddenDiv, or the response replaces the visible
        // page.
        setTarget( FilesUploadHiddenDiv.FILES_UPLOAD_IFRAME);
        addHiddenParameter( "dynamic_hidden_iframe", "on");
        // The millisecond timestamp gives each form its own path; forms built in the same
        // millisecond would share one.
        addHiddenParameter( FileUploadUtil.FILE_PATH, FileUtils.getSystemTempDir() + System.currentTimeMillis()); // makes each submit unique
        // Overwrite policy: a file already at that path is replaced.
        addHiddenParameter( FileUploadUtil.OVERWRITE_POLICY, FileUploadUtil.OVERWRITE_FILE);     
    }

    /**
     * File uploads are always submitted through the hidden upload iframe,
     * so the non-iframe case is handled the same way as the iframe case.
     * 
     * @param progressForm
     * @param onClickAppend
     * @param onsubmit
     */
    protected void handleNonIframe(String progressForm, StringBuffer onClickAppend, String onsubmit)
    {
        super.handleIframe( progressForm, onClickAppend, onsubmit);
    }
   
}
