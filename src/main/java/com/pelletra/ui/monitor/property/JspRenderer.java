package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.PageContext;

/**
 * JspRenderer is someone who knows about a jsp that will rendered to correctly display the 
 * property editor.  The default behavior is to assume we are running inside of jsp and then we
 * will include the jsp for rendering.  If on the other hand we are running through servlet code, we will
 * use the request dispatcher to include the jsp that does the rendering.
 * 
 */
public abstract class JspRenderer extends Div implements PropertyElement {
	public static Log logger = LogFactory.getEasyLog(Element.class);
	protected Property prop;
	protected boolean readOnly;
	
	/**
	 * Method abstract to be implemented by subclass to return the path to the jsp that will render
	 * the property editor we are interested in.
	 */
	public abstract String getJspPath();
		
	/**
	 * Constructs a JspRenderer instance with the property value and rendering mode specified.
	 * 
	 * @param helper as part of DivBase
	 * @param prop for populating variables in the jsp
	 * @param readOnly for populating variables in the jsp indicate if read only mode
	 */
	public JspRenderer(com.pelletra.element.Helper helper, Property prop, boolean readOnly){
		super(helper);
		this.prop = prop;
		this.readOnly = readOnly;		
	}

	/**
	 * Overriding the InnerHtml to return the output from the JspRenderer (although it is not 
	 * needed) and also to provide all the variables to the JspRenderer.
	 */
	@Override
	public String getInnerHtml() {
    	// The request comes from the page context when one is set, otherwise from the
    	// FlipperHelper, so both paths below see the same attributes.
    	HttpServletRequest request = getRequest();	
		PageContext pageContext = (PageContext)helper.getParameter("pageContext");
		
		StringWriter sw = new StringWriter();
		if (pageContext != null) {
			// Pushing the StringWriter redirects the included page's output into it instead of the
			// enclosing page, until popBody restores the previous writer.
			pageContext.pushBody(sw);
		}
    	request.setAttribute("helper", helper);
		request.setAttribute("property", prop);
		// Stored as the string "true" or "false", not a Boolean, so the JSP must compare text.
		request.setAttribute("readOnly", ""+readOnly);
		
		ErrorElement errorElement = null;
		if (pageContext != null) {
			try {
				// Any failure during the include, including Errors, is turned into an error
				// element rather than propagated, so one broken property editor does not abort the
				// whole page.
				pageContext.include(getJspPath());
			} catch (Throwable e) {
				logger.error("Failed to invoke JspRenderer. Error:" + e.getMessage());
				errorElement = new ErrorElement(helper, prop, UCFResourcesManager.getInstance().getString("DEFAULT_ERROR_CODE") + ": " + e.getMessage());
			} finally {
				// Runs on success and failure alike, so the page context's writer stack is always
				// restored before returning.
				pageContext.popBody();
			}
			if(errorElement != null) {
				 return errorElement.getOuterHtml();
		    }
			return sw.getBuffer().toString();
		}
		
		// Without a page context the helper must be a FlipperHelper, or this cast fails with
		// ClassCastException.
		HttpServletResponse response = ((FlipperHelper)helper).getResponse();
		// The wrapper captures the included JSP's output in memory so it can be returned as a
		// string instead of written to the client.
		CharResponseWrapper responseWrapper = new CharResponseWrapper(response);
		try {
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(getJspPath());
			requestDispatcher.include(request, responseWrapper);
		} catch (Throwable e) {
			logger.error("Failed to invoke JspRenderer. Error:" + e.getMessage());
			errorElement = new ErrorElement(helper, prop, UCFResourcesManager.getInstance().getString("DEFAULT_ERROR_CODE") + ": " + e.getMessage());
		}
		if(errorElement != null) {
			 return errorElement.getOuterHtml();
	    }
		// Returns whatever the JSP wrote through getWriter; output written through getOutputStream
		// goes to the real response and is not captured.
		return responseWrapper.toString();
	}
	
	/**
	 * Overriding implementation to do nothing (not needed).
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

	/**
	 * Overriding the ReadOnlyValue to be this instance (it is no better or worst than another view of the same
	 * jsp).  It is up to the jsp designer to handle the regular or read only modes.
	 */
	public Element getReadOnlyValue() {
		return this;
	}

	/**
	 * Overriding implementation to do nothing (not needed).
	 */
	public void setValidationId(String name) {

	}

	/**
	 * Overriding implementation to do nothing (not needed).
	 */
	public String getValidationId() {
		return null;
	}
	
	/**
	 * Helper method to get the request.  The request comes from the pagecontext if it exists (otherwise
	 * from the flipperhelper);
	 */
	protected HttpServletRequest getRequest() {
		PageContext pageContext = (PageContext)helper.getParameter("pageContext");
		if (pageContext != null) {
			return (HttpServletRequest)pageContext.getRequest();
		}
		return ((FlipperHelper)helper).getRequest();
	}
	
	/**
	 * Class to output the results from having included the jsp in a servlet format.  A char array writer
	 * is used to do this.
	 */
	public class CharResponseWrapper extends HttpServletResponseWrapper {
			 
		private CharArrayWriter output;
		 
		public String toString() {
		  return output.toString();
		}
		 
		public CharResponseWrapper(HttpServletResponse response){
			super(response);
			output = new CharArrayWriter();
		}
		 
	    /**
	     * Each call wraps the same CharArrayWriter, so repeated calls all append to one buffer;
	     * nothing here flushes the PrintWriter.
	     */
	    public PrintWriter getWriter() {
		     return new PrintWriter(output);
	    }
	}
}
