package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.element.Preformatted;
import com.pelletra.ui.FreshwaterMainPage;
import com.pelletra.util.ThreadLister;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// a debug tool to list all threads
public class ListThreads extends FreshwaterHttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      PrintWriter out = res.getWriter();
      Helper helper = new FlipperHelper(req, res);

      FreshwaterMainPage page = new FreshwaterMainPage(helper, "System Threads");


      // get the list of threads in a multi line string buffer
      StringBuffer buf = ThreadLister.listAllThreads();

      // show this string in a preformatted element
      String str = buf.toString();

      // replace the <> with [] so they can be displayed in the HTML page
      str = str.replaceAll("<", "[");
      // Only angle brackets are replaced, so thread names keep their text but cannot open HTML
      // tags in the page; other characters such as & pass through unchanged.
      str = str.replaceAll(">", "]");

      // The preformatted element keeps the line breaks of the thread listing.
      page.addInlayElement(new Preformatted(str));

      out.print(page.toString());
    }
}
