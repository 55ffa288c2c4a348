/* Stand-in for what a monitoring server ("SiteScope") answers a URL sequence monitor's step dialog
 * (IAPIMonitor.getURLStepProperties): it runs the steps the request carries (_referenceTypeN and
 * _referenceN: a URL, then a link, form, frame or refresh of the page reached) and answers what the
 * last page offers the next step: its links, forms with their fields' post data, frames, refresh
 * URLs, header and content. Only URLs of this machine (localhost) are fetched; any other is the
 * server's error. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StandInURLSteps
{
	// how the console tells a link's index from its text, and a form's number from its name
	private static final String LINK_SEP = "\\link_sep/";
	private static final String FORM_START = "{[";

	private static final Pattern LINK = Pattern.compile("<a\\s[^>]*?href\\s*=\\s*[\"']?([^\"'\\s>]+)[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FIELD = Pattern.compile("<(input|select|textarea)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern FRAME = Pattern.compile("<i?frame\\b[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern META = Pattern.compile("<meta\\b[^>]*?http-equiv\\s*=\\s*[\"']?refresh[^>]*?content\\s*=\\s*[\"'][^\"']*?url\\s*=\\s*([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/** One fetched page: where it came from, its header lines and its content. */
	private static class Page
	{
		URL url;
		String header;
		String content;
	}

	/**
	 * Runs steps 1 to the last one the properties carry (at most the step asked for) and answers
	 * what the page reached offers the step after it.
	 */
	static HashMap stepProperties(Map properties, String step) throws SiteScopeException
	{
		int last = parse(step);
		Page page = null;
		int n = 1;
		for (; n <= last && properties.get("_reference" + n) != null; n++)
			page = run(page, n, properties);
		if (page == null)
			throw new SiteScopeParameterException("No URL for step 1");
		HashMap answer = new HashMap();
		answer.put("header", page.header);
		answer.put("content", page.content);
		answer.put("links", lines(links(page.content)));
		answer.put("frames", lines(matches(FRAME, page.content)));
		answer.put("metas", lines(matches(META, page.content)));
		List forms = new ArrayList();
		StringBuffer postData = new StringBuffer();
		Matcher f = FORM.matcher(page.content);
		for (int number = 1; f.find(); number++)
		{
			forms.add(FORM_START + number + "]}" + formName(f.group(1), f.group(2), number));
			for (Iterator i = fields(f.group(2)).iterator(); i.hasNext();)
				postData.append(FORM_START).append(number).append("]}").append(i.next()).append("\r\n");
		}
		answer.put("forms", lines(forms));
		answer.put("_postData" + n, postData.toString());
		return answer;
	}

	private static int parse(String step) throws SiteScopeException
	{
		try
		{
			return Integer.parseInt(step.trim());
		}
		catch (Exception e)
		{
			throw new SiteScopeParameterException("Not a step number: " + step);
		}
	}

	/** Step n: its reference (a URL, or a link, form, frame or refresh URL of the page before). */
	private static Page run(Page before, int n, Map properties) throws SiteScopeException
	{
		String type = String.valueOf(properties.get("_referenceType" + n));
		String reference = (String) properties.get("_reference" + n);
		String postData = (String) properties.get("_postData" + n);
		String auth = credentials((String) properties.get("_username" + n), (String) properties.get("_password" + n));
		Page page;
		if ("url".equals(type))
			page = fetch(url(null, reference), postData == null || postData.trim().length() == 0 ? null : body(postData), auth);
		else if (before == null)
			throw new SiteScopeParameterException("Step " + n + " (" + type + ") has no page before it");
		else if ("link".equals(type))
			page = fetch(url(before.url, link(before.content, reference, n)), null, auth);
		else if ("frame".equals(type) || "refresh".equals(type))
			page = fetch(url(before.url, reference), null, auth);
		else if ("form".equals(type))
			page = submit(before, reference, postData, auth, n);
		else
			throw new SiteScopeParameterException("Step " + n + " has an unknown reference type " + type);
		String content = (String) properties.get("_content" + n);
		if (content != null && content.length() > 0 && page.content.indexOf(content) < 0)
			throw new SiteScopeParameterException("Step " + n + ": content match " + content + " not found on " + page.url);
		String error = (String) properties.get("_errorContent" + n);
		if (error != null && error.length() > 0 && page.content.indexOf(error) >= 0)
			throw new SiteScopeParameterException("Step " + n + ": error content " + error + " found on " + page.url);
		return page;
	}

	/** The href of the link named by a reference: its text and its index among links of that text. */
	private static String link(String content, String reference, int n) throws SiteScopeException
	{
		Matcher m = LINK.matcher(content);
		for (Iterator i = links(content).iterator(); m.find();)
			if (i.next().equals(reference) || text(m.group(2)).equals(reference))
				return m.group(1);
		throw new SiteScopeParameterException("Step " + n + ": no link " + reference);
	}

	/** Each link as its text with its index among the links of the same text. */
	private static List links(String content)
	{
		List links = new ArrayList();
		Map seen = new HashMap();
		for (Matcher m = LINK.matcher(content); m.find();)
		{
			String text = text(m.group(2));
			Integer count = (Integer) seen.get(text);
			count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
			seen.put(text, count);
			links.add(text + LINK_SEP + count);
		}
		return links;
	}

	/** Submits the form the reference names (its number and name), with the step's post data. */
	private static Page submit(Page before, String reference, String postData, String auth, int n) throws SiteScopeException
	{
		Matcher f = FORM.matcher(before.content);
		for (int number = 1; f.find(); number++)
		{
			String name = formName(f.group(1), f.group(2), number);
			if (!reference.equals(name) && !reference.equals(FORM_START + number + "]}" + name))
				continue;
			String action = attribute(f.group(1), "action");
			String data = body(postData == null ? "" : postData);
			URL target = url(before.url, action == null ? before.url.toString() : action);
			if ("post".equalsIgnoreCase(attribute(f.group(1), "method")))
				return fetch(target, data, auth);
			return fetch(url(target, target.getPath() + (data.length() > 0 ? "?" + data : "")), null, auth);
		}
		throw new SiteScopeParameterException("Step " + n + ": no form " + reference);
	}

	/** A form's name: its submit button's value, else its name attribute, else "Form N". */
	private static String formName(String attributes, String body, int number)
	{
		for (Matcher m = FIELD.matcher(body); m.find();)
			if ("submit".equalsIgnoreCase(attribute(m.group(2), "type")) && attribute(m.group(2), "value") != null)
				return attribute(m.group(2), "value");
		String name = attribute(attributes, "name");
		return name != null ? name : "Form " + number;
	}

	/** A form's fields as name=value lines, with their values as the page gives them. */
	private static List fields(String body)
	{
		List fields = new ArrayList();
		for (Matcher m = FIELD.matcher(body); m.find();)
		{
			String name = attribute(m.group(2), "name");
			String type = attribute(m.group(2), "type");
			if (name == null || "submit".equalsIgnoreCase(type) || "button".equalsIgnoreCase(type) || "reset".equalsIgnoreCase(type))
				continue;
			String value = attribute(m.group(2), "value");
			fields.add(name + "=" + (value == null ? "" : value));
		}
		return fields;
	}

	/** The post data lines (name=value, form numbers left off) as a URL-encoded body. */
	private static String body(String postData)
	{
		StringBuffer body = new StringBuffer();
		String[] lines = postData.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i].startsWith(FORM_START) ? lines[i].substring(lines[i].indexOf('}') + 1) : lines[i];
			int eq = line.indexOf('=');
			if (eq <= 0)
				continue;
			try
			{
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(line.substring(0, eq), "UTF-8")).append('=')
						.append(URLEncoder.encode(line.substring(eq + 1), "UTF-8"));
			}
			catch (java.io.UnsupportedEncodingException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return body.toString();
	}

	private static String credentials(String user, String password)
	{
		if (user == null || user.length() == 0)
			return null;
		String pair = user + ":" + (password == null ? "" : password);
		return "Basic " + java.util.Base64.getEncoder().encodeToString(pair.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A reference resolved against the page before; only this machine's URLs are taken. */
	private static URL url(URL base, String reference) throws SiteScopeException
	{
		URL url;
		try
		{
			url = base == null ? new URL(reference.indexOf("://") < 0 ? "http://" + reference : reference) : new URL(base, reference.replace("&amp;", "&"));
		}
		catch (Exception e)
		{
			throw new SiteScopeParameterException("Not a URL: " + reference);
		}
		String host = url.getHost();
		if (!url.getProtocol().startsWith("http") || !(host.equals("localhost") || host.equals("127.0.0.1")))
			throw new SiteScopeParameterException("The stand-in SiteScope reaches URLs on this machine only, not " + url);
		return url;
	}

	/** GETs a URL, or POSTs a body to it, following redirects on this machine. */
	private static Page fetch(URL url, String body, String auth) throws SiteScopeException
	{
		try
		{
			for (int redirects = 0; ; redirects++)
			{
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setInstanceFollowRedirects(false);
				c.setConnectTimeout(2000);
				c.setReadTimeout(10000);
				if (auth != null)
					c.setRequestProperty("Authorization", auth);
				if (body != null)
				{
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				int status = c.getResponseCode();
				String location = c.getHeaderField("Location");
				if (status >= 300 && status < 400 && location != null && redirects < 5)
				{
					url = url(url, location);
					body = null;
					continue;
				}
				Page page = new Page();
				page.url = url;
				StringBuffer header = new StringBuffer();
				for (int i = 0; c.getHeaderField(i) != null; i++)
					header.append(c.getHeaderFieldKey(i) == null ? "" : c.getHeaderFieldKey(i) + ": ").append(c.getHeaderField(i)).append("\r\n");
				page.header = header.toString();
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				if (in != null)
				{
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) > 0;)
						content.write(buffer, 0, read);
					in.close();
				}
				page.content = content.toString("UTF-8");
				return page;
			}
		}
		catch (java.io.IOException e)
		{
			throw new SiteScopeParameterException("Could not read " + url + ": " + e);
		}
	}

	private static String attribute(String attributes, String name)
	{
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(attributes);
		if (!m.find())
			return null;
		return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
	}

	private static String text(String html)
	{
		return html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
	}

	private static List matches(Pattern pattern, String content)
	{
		List found = new ArrayList();
		for (Matcher m = pattern.matcher(content); m.find();)
			found.add(m.group(1));
		return found;
	}

	private static String lines(List items)
	{
		StringBuffer joined = new StringBuffer();
		for (Iterator i = items.iterator(); i.hasNext();)
			joined.append(joined.length() > 0 ? "\r\n" : "").append(i.next());
		return joined.toString();
	}
}
