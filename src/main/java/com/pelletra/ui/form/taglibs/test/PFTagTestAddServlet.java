package com.pelletra.ui.form.taglibs.test;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates a new servlet for adding new employee to the employees repository.
 */
public class PFTagTestAddServlet extends HttpServlet
{
  /**
   * Initialize global variables
   */
  public void init() throws ServletException
  {
      // instantiate property manager
      PFTagTestPropertyManager.getInstance();
      // Calling getInstance here builds the property manager once at servlet start, before any
      // request.
      log("PFTagTestPropertyManager created");
  }

  /**
   * Add a new employee to the employees repository.
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    // create the new employee
    PFTagTestEmployee employee = PFTagTestEmployeesRepository.getInstance().createEmployee();
    // set the new id
    String id = PFTagTestEmployeesRepository.getInstance().generateNewID();
    // The id is taken from the repository before any field is set, so it is the lowest free id
    // counting from 100.
    employee.setId(id);
    // set other employee's data
    employee.setCity(request.getParameter("city"));
    // Parameters absent from the request are stored as null; unlike the save servlet, every field
    // is overwritten.
    employee.setCountry(request.getParameter("country"));
    employee.setDepartment(request.getParameter("department"));
    employee.setFamily(request.getParameter("family"));
    // Age, male flag and number arrive as raw strings and are stored unparsed.
    employee.setAge(request.getParameter("age"));
    employee.setHomepage(request.getParameter("homepage"));
    employee.setMale(request.getParameter("male"));
    employee.setName(request.getParameter("name"));
    employee.setNumber(request.getParameter("number"));
    employee.setStreet(request.getParameter("street"));

    // store the employee in the repository
    PFTagTestEmployeesRepository.getInstance().updateEmployee(employee);
    // forward the request to display the employee
    request.getRequestDispatcher("PFTagTestView.jsp?id="+employee.getId()+"&command=view").forward(request, response);
  }
}
