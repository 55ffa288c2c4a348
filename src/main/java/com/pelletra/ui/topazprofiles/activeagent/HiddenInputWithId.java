package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;

/**
 * input type hidden, with both id and name set to the same value
 */
class HiddenInputWithId extends HiddenInput {
    public HiddenInputWithId(   Helper  helper
                          ,   String  nameAndId
                          ,   String  value) {
        super(helper, nameAndId, value);
        // Id equals name, so scripts can find by id the same string the form submits under.
        setId(nameAndId);
    }
    /**
     * Same id-equals-name rule for an input created without a value.
     */
    public HiddenInputWithId(   Helper  helper
                          ,   String  nameAndId) {
        super(helper, nameAndId);
        setId(nameAndId);
    }
}
