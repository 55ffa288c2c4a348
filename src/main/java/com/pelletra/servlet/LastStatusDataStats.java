/*
 * Builds an HTML page of status-data statistics from the enterprise server and prints it to the
 * response. The string array returned by getStatusStats is read as consecutive label/value pairs
 * and shown in a bordered two-column table, below a header row and an empty spacer row.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.ui.FreshwaterMainPage;
import com.pelletra.ui.TableControl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LastStatusDataStats extends FreshwaterHttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      PrintWriter out = res.getWriter();
      Helper helper = new FlipperHelper(req, res);

      FreshwaterMainPage page = new FreshwaterMainPage(helper, "Last Status Data Statistics");

      // get the statistics
      String[] good = GenericEnterpriseServerApi.getInstance().getStatusStats();

      // add into html table
      TableControl tc = new TableControl();
      tc.setAttribute("border","1");
      page.addInlayElement(tc);

      String[] contents = new String[2];
      contents[0] = "Statistics for Last Status Data";
      contents[1] = "Values";
      // The second argument is true only for this title row and false for every data row.
      tc.addRow(contents, true);

      contents[0] = "";
      contents[1] = "";
      tc.addRow(contents, false);

      // Stepping by 2 reads the array as pairs: good[0]/good[1] form the first data row and
      // good[2]/good[3] the second. An even length is therefore required, because with an odd
      // length the last good[i+1] is out of bounds.
      for (int i = 0; i < good.length; i = i+2) {
          contents = new String[2];
          contents[0] = good[i];
          contents[1] = good[i+1];
          tc.addRow(contents, false);
      }

      out.print(page.toString());
    }
}
