/*
 * Builds a login form that posts to postAction. It contains a fixed heading, a username text
 * input, a password input and a submit button, separated by line breaks. The labels are resource
 * strings followed by ": ", and the inputs are named "username" and "password".
 */
package com.pelletra.ui.form;

import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.PasswordInput;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;

/**
 * A login form.
 */
public class LoginForm extends Form {


    public LoginForm(Helper helper, String postAction)
    {
        super(helper,postAction);
        this.addInlayElement("Frieda");
        this.addInlayBreak();

        this.addInlayElement(UCFResourcesManager.getInstance().getString("LOGIN_NAME")+": ");
        this.addInlayElement(new TextInput(helper,"username"));
        this.addInlayBreak();

        this.addInlayElement(UCFResourcesManager.getInstance().getString("PASSWORD")+": ");
        this.addInlayElement(new PasswordInput(helper,"password"));
        this.addInlayBreak();

        this.addInlayElement(new Button(helper, Button.BUTTON_TYPE_SUBMIT, UCFResourcesManager.getInstance().getString("LOGIN")));
    }
}
