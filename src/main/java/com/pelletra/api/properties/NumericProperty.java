package com.pelletra.api.properties;

/**
 * A property whose value is a number; the optional bounds are kept as strings, as the property
 * files and the numeric input element use them.
 */
public class NumericProperty extends StringProperty
{
    /**
     * Both start null; nothing here parses them or compares the minimum with the maximum.
     */
    private String minValue;
    private String maxValue;

    public NumericProperty()
    {
        super();
    }

    public NumericProperty(String name)
    {
        super(name);
    }

    public String getMinValue()
    {
        return minValue;
    }

    public void setMinValue(String minValue)
    {
        this.minValue = minValue;
    }

    public String getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(String maxValue)
    {
        this.maxValue = maxValue;
    }
}
