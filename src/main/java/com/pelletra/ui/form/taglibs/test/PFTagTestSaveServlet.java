/*
 * Updates an existing employee from request parameters, then forwards to the view page for that
 * employee. The employee is found by the "id" parameter. Fields change only for parameters the
 * request carries, and the same object is then stored back.
 */
package com.pelletra.ui.form.taglibs.test;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Saves employee's data to the repository.
 */
public class PFTagTestSaveServlet extends HttpServlet
{
  /**
   * A method that responsible for updating the employee's data
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    // The repository map is keyed by the ID string, so the parameter must match it exactly, such
    // as "105".
    PFTagTestEmployee employee = PFTagTestEmployeesRepository.getInstance().findEmployee(request.getParameter("id"));
    // If no employee matches the ID, nothing is saved and the request is not forwarded.
    if (employee  != null)
    {
      // Checking the keys of the parameter map tells a missing field apart from an empty one. An
      // absent parameter keeps the old value, while an empty one sets an empty string.
      Map parametersMap = request.getParameterMap();
      if (parametersMap.containsKey("city"))
      {
        employee.setCity(request.getParameter("city"));
      }
      if (parametersMap.containsKey("country"))
      {
        employee.setCountry(request.getParameter("country"));
      }
      if (parametersMap.containsKey("department"))
      {
        employee.setDepartment(request.getParameter("department"));
      }
      if (parametersMap.containsKey("family"))
      {
        employee.setFamily(request.getParameter("family"));
      }
      if (parametersMap.containsKey("male"))
      {
        employee.setMale(request.getParameter("male"));
      }
      if (parametersMap.containsKey("name"))
      {
        employee.setName(request.getParameter("name"));
      }
      if (parametersMap.containsKey("age"))
      {
        employee.setAge(request.getParameter("age"));
      }
      if (parametersMap.containsKey("homepage"))
      {
        employee.setHomepage(request.getParameter("homepage"));
      }
      if (parametersMap.containsKey("number"))
      {
        employee.setNumber(request.getParameter("number"));
      }
      if (parametersMap.containsKey("street"))
      {
        employee.setStreet(request.getParameter("street"));
      }
      // store the employee in the repository
      PFTagTestEmployeesRepository.getInstance().updateEmployee(employee);
      // forward to the view employee page
      request.getRequestDispatcher("PFTagTestView.jsp?id="+employee.getId()+"&command=view").forward(request, response);
    }
  }
}
