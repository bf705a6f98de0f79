package com.garterel.model.utilty;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test setting: on Android URLConnection.getContent() gives the response's stream for every
 * type, which the app's image loaders cast to InputStream; the desktop JVM under the tests turns
 * an image answer into an AWT image producer instead. Installed, this gives the stream, as
 * Android does. Surefire installs it as a listener before the first test, since the JVM keeps
 * the handler it first finds for a type.
 */
public class StreamContentHandlerFactory extends RunListener implements ContentHandlerFactory {

	/**
	 * Runs once before any test, ahead of the first connection that would make the JVM fix its own
	 * handler.
	 */
	@Override
	public void testRunStarted(Description description) {
		install();
	}

	/** Installs it for the whole JVM; the factory can be set only once, so a second call is a no-op. */
	private static void install() {
		// A second setContentHandlerFactory throws an Error, which is swallowed here. Whichever
		// factory was set first stays in place.
		try {
			URLConnection.setContentHandlerFactory(new StreamContentHandlerFactory());
		} catch (Error alreadySet) {
		}
	}

	@Override
	public ContentHandler createContentHandler(String mimetype) {
		// One handler serves every MIME type, so text and images alike come back as the raw
		// stream.
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				// The stream is neither read nor closed here; the caller that casts it owns it.
				return connection.getInputStream();
			}
		};
	}
}
