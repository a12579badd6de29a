// Stand-in for android.net.http.AndroidHttpClient (removed from Android; not in android-all): the
// members the code calls, handing on to Apache HttpClient 4.5's DefaultHttpClient, whose
// HttpParams (getParams) govern its requests as Android's did. newInstance sets the user agent.
package android.net.http;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Only the user agent is set. Android's newInstance also set 60-second connection and
		// socket timeouts.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new AndroidHttpClient(new DefaultHttpClient(params));
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
			throws IOException {
		return delegate.execute(request, responseHandler);
	}

	/** Releases the connections; the client is not used after this. */
	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
