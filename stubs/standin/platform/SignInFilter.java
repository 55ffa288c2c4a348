/* Stand-in for the hosting platform's web sign-in, which in a local platform ("topaz" mode) puts the
 * signed-in user into the session before the console is reached: the session attributes
 * "CUSTOMER_ID" (the customer id as a String) and "user_settings" (SessionUserDataImpl) that
 * Filters/FlipperAuthenticationFilter reads. It asks for HTTP Basic credentials and checks them
 * against the platform's users (AdminCenterData: "admin" with the password set as
 * admincenter.admin.password). Outside the platform (flipper.app.name other than topaz) it lets every
 * request through. */
package standin.platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

public class SignInFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (!"topaz".equalsIgnoreCase(System.getProperty("flipper.app.name"))) {
			chain.doFilter(req, res);
			return;
		}
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession();
		if (session.getAttribute("user_settings") == null) {
			AdminCenterData.User user = signIn(request.getHeader("Authorization"));
			if (user == null) {
				HttpServletResponse response = (HttpServletResponse) res;
				response.setHeader("WWW-Authenticate", "Basic realm=\"Monitoring console\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			session.setAttribute("CUSTOMER_ID", String.valueOf(user.customerId));
			session.setAttribute("user_settings", new SessionUserDataImpl(user.id, user.login, user.password, request.getLocale()));
		}
		chain.doFilter(req, res);
	}

	/** The platform user named by Basic credentials, or null when unknown or the password differs. */
	static AdminCenterData.User signIn(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic "))
			return null;
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		if (colon < 0)
			return null;
		AdminCenterData.User user = AdminCenterData.getUser(pair.substring(0, colon));
		if (user == null || user.password == null || !user.password.equals(pair.substring(colon + 1)))
			return null;
		return user;
	}
}
