package com.pelletra.ui;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.ui.form.EditPropertyForm;
import com.melsaro.topaz.webinfra.utils.FileUploadUtil;
import com.melsaro.util.io.FileUtils;

/**
 * Edit form counterpart of AddFilesPropertyForm, with the same multipart settings for the hidden
 * iframe.
 */
public class EditFilesPropertyForm extends EditPropertyForm
{

    /**
     * @param helper
     */
    public EditFilesPropertyForm( Helper helper )
    {
        super( helper );
        // Every constructor ends with initFilesForm so all variants upload the same way.
        initFilesForm();
    }

    /**
     * @param helper
     */
    public EditFilesPropertyForm( Helper helper, String action )
    {
        super( helper, action );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public EditFilesPropertyForm( Helper helper, String action, String formName )
    {
        super( helper, action, formName );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public EditFilesPropertyForm( Helper helper, String action, PropertyGroupBase newObject )
    {
        super( helper, action, newObject );
        initFilesForm();
    }

    /**
     * @param helper
     */
    public EditFilesPropertyForm( Helper helper, String action, PropertyGroupBase newObject, String formName )
    {
        super( helper, action, newObject, formName );
        initFilesForm();
    }
    
    private void initFilesForm()
    {
        setAttribute("METHOD", "POST");
        setAttribute("ENCTYPE", "multipart/form-data");
        // Must match FilesUploadHiddenDiv.FILES_UPLOAD_IFRAME so the response stays hidden.
        setTarget( FilesUploadHiddenDiv.FILES_UPLOAD_IFRAME);
        addHiddenParameter( "dynamic_hidden_iframe", "on");
        // Forms built in the same millisecond get the same path.
        addHiddenParameter( FileUploadUtil.FILE_PATH, FileUtils.getSystemTempDir() + System.currentTimeMillis() ); // makes each submit unique
        // A file already at the path is overwritten.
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
