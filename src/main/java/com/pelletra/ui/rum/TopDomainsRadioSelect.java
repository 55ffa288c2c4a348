/*
 * Radio group offering two top-domain orderings, by hits with value "1" and by traffic with value
 * "2", with labels from the RUMSubSystem bundle. The constructor makes sure one option is checked
 * and keeps that option's label for the read-only view. An overridden setAttribute sends
 * "DISABLED" to each inlay element instead of the group.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;

import java.util.Collection;
import java.util.Iterator;

public class TopDomainsRadioSelect extends RadioGroup implements PropertyElement
{
  private String selectedOption;

  public TopDomainsRadioSelect(Helper helper, Property property, boolean bool)
  {
    super(helper, property.getName(), bool);

    final String byHitsOption = UCFResourcesManager.getInstance()
                                      .getString("RUM_GSI_TD_BY_HITS", "RUMSubSystem");
    final String byTrafficOption = UCFResourcesManager.getInstance()
                                        .getString("RUM_GSI_TD_BY_TRAFFIC", "RUMSubSystem");

    this.addRadioInput("1", byHitsOption);
    this.addRadioInput("2", byTrafficOption);

    // Inlay index 2 is read as the traffic input. If it isn't checked, index 0 is checked and the
    // hits label is stored, so hits becomes the default.
    if (!((RadioInput)getInlayElement(2)).isChecked())
    {
      getInlayElement(0).setAttribute("checked");
      selectedOption = byHitsOption;
    }
    else
    {
      selectedOption = byTrafficOption;
    }

    // This goes through the override below, which disables each radio input.
    if (bool) setAttribute("DISABLED");
  }


  /**
   * "DISABLED" is set on every inlay element, while any other attribute goes to the group itself.
   */
  public void setAttribute(final String attr)
  {
    if (attr.equals("DISABLED"))
    {
      final Collection inlays = super.getInlayElements();
      final Iterator continer = inlays.iterator();
      while (continer.hasNext())
      {
        final Element nextElement = (Element)continer.next();
        nextElement.setAttribute(attr);
      }
    }
    else super.setAttribute(attr);
  }

  public boolean initValidation(Helper helper, Property property)
  {
    return false;
  }


  /**
   * Shows the label chosen in the constructor, not a later selection.
   */
  public Element getReadOnlyValue()
  {
    return new Text( selectedOption );
  }


  public void setValidationId(String s)
  {

  }


  public String getValidationId()
  {
    return null;
  }
}
