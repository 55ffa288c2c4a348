/*
 * Keeps employees in an in-memory map keyed by their ID string, shared through one lazily created
 * instance. The constructor seeds the map with 23 generated employees whose IDs run from 100 to
 * 122. Servlets then look employees up, add new ones under IDs from generateNewID, and store
 * changes with updateEmployee.
 */
package com.pelletra.ui.form.taglibs.test;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * Manages a list of PFTagTestEmployee objects.
 */
public class PFTagTestEmployeesRepository {

    /**
     * Lowest seeded ID, and the point where the search for a free ID starts.
     */
    static int FIRST_ID = 100;
    static int INIT_SIZE = 23;
    HashMap objectsMap;
    static PFTagTestEmployeesRepository instance = null;

    /**
     * Get the employees repository singleton instance.
     */
    public static PFTagTestEmployeesRepository getInstance()
    {
        if (instance == null)
        {
            instance = new PFTagTestEmployeesRepository();
        }
        return instance;
    }

    /**
     * Employees repository constructor.
     */
    public PFTagTestEmployeesRepository()
    {
        objectsMap = new HashMap();
        // populate a predefined employees list
        String[] countries = Locale.getISOCountries();
        for (int i = FIRST_ID; i<FIRST_ID+INIT_SIZE; i++)
        {
            // Each field is derived from i. For i=100 the age is (100+30)%130 = "0", the
            // department "dept10" and the street "street0", and male is "false" because 100%3 is
            // 1; for i=102, male is "true".
            PFTagTestEmployee currentEmployee = createEmployee ( ""+i,
                                                             "name"+i,
                                                             "family"+i,
                                                             ""+((i+30)%130),
                                                             "dept"+(i/10),
                                                             "street"+(i%5),
                                                             "T-A",
                                                             countries[i%countries.length],
                                                             ""+(i%3 == 0),
                                                             ""+i,
                                                             "http://www.xxx"+(i*7)+".com");
            // The key must equal the employee's ID, or findEmployee and generateNewID will not see
            // the entry.
            objectsMap.put(currentEmployee.getId(), currentEmployee);
        }
    }

    /**
     * Create a new empty employee.
     */
    public PFTagTestEmployee createEmployee()
    {
        return new PFTagTestEmployee();
    }

    /**
     * Find an employee by its ID.
     */
    public PFTagTestEmployee findEmployee(String id)
    {
        // Returns null when no employee is stored under the given ID.
        return (PFTagTestEmployee)objectsMap.get(id);
    }

    /**
     * Update an employee.
     */
    public PFTagTestEmployee updateEmployee(PFTagTestEmployee employee)
    {
        // Adds the employee, or replaces the one already stored under the same ID.
        objectsMap.put(employee.getId(), employee);
        return employee;
    }

    /**
     * Gets all employees
     */
    public Collection findAll()
    {
        // The result is a live view of the map's values, so employees added later also appear in
        // it.
        return objectsMap.values();
    }

    /**
     * Creates an unique ID for the new employee
     */
    public String generateNewID()
    {
        // Scans upward from FIRST_ID and returns the first ID that is not in the map; with the 23
        // seed entries in place the result is "123". The ID is not reserved, so two calls made
        // before updateEmployee return the same value.
        int maxID = FIRST_ID;
        while (getInstance().findEmployee(""+maxID) != null) maxID++;
        return ""+maxID;
    }
    private PFTagTestEmployee createEmployee(String id,
                                             String name,
                                             String family,
                                             String age,
                                             String department,
                                             String street,
                                             String city,
                                             String country,
                                             String male,
                                             String number,
                                             String homepage)
    {
        PFTagTestEmployee newEmployee = new PFTagTestEmployee();
        newEmployee.setId(id);
        newEmployee.setName(name);
        newEmployee.setFamily(family);
        newEmployee.setAge(age);
        newEmployee.setDepartment(department);
        newEmployee.setStreet(street);
        newEmployee.setCity(city);
        newEmployee.setCountry(country);
        newEmployee.setMale(male);
        newEmployee.setNumber(number);
        newEmployee.setHomepage(homepage);
        return newEmployee;
    }
}
