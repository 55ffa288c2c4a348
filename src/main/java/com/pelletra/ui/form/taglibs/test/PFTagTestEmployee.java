/*
 * Keeps one employee's form values as plain strings, each behind a matching getter and setter, so
 * code that reads or writes a bean property by name, such as "homepage" through getHomepage and
 * setHomepage, reaches the field directly.
 */
package com.pelletra.ui.form.taglibs.test;

/**
 * An employee of the property form tag test: one string field per property of the test form,
 * named as the form's properties and request parameters.
 */
public class PFTagTestEmployee
{
    /**
     * Every field, age, male and number included, holds the raw string as given; nothing is
     * parsed, trimmed or checked, and each stays null until its setter runs.
     */
    private String id;
    private String name;
    private String family;
    private String age;
    private String department;
    private String street;
    private String city;
    private String country;
    private String male;
    private String number;
    private String homepage;

    /**
     * Each getter returns the stored reference unchanged, null included, so a value that was never
     * set reads back as null.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFamily()
    {
        return family;
    }

    public void setFamily(String family)
    {
        this.family = family;
    }

    public String getAge()
    {
        return age;
    }

    /**
     * Any string is accepted, whether or not it is a number; "abc" or an empty string is stored
     * exactly as given.
     */
    public void setAge(String age)
    {
        this.age = age;
    }

    public String getDepartment()
    {
        return department;
    }

    public void setDepartment(String department)
    {
        this.department = department;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getMale()
    {
        return male;
    }

    /**
     * Kept as text rather than a boolean, so "true", "on" or any other string is stored and
     * returned exactly as set.
     */
    public void setMale(String male)
    {
        this.male = male;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getHomepage()
    {
        return homepage;
    }

    public void setHomepage(String homepage)
    {
        this.homepage = homepage;
    }
}
