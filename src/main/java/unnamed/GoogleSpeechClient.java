package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Posts raw audio over HTTP to a speech recognition endpoint and returns the response body
 * unparsed.
 */
public class GoogleSpeechClient {	
	/**
	 * Send rawWaveData to Google Speech API,and return the recognition result.
	 * @param rawWaveData bytes, 16bit PCM, 16kHz
	 * @param lang  language code; the request itself is sent with lang=ja
	 * @return The result, or null if no audio data is given.
	 */
	public static RecognitionResult recognize(byte[] rawWaveData ,String lang) {
		RecognitionResult ret=null;
		// Null or empty audio returns null, not a failed result.
		if(rawWaveData!=null && rawWaveData.length!=0){
			ret=new RecognitionResult();
			ret.description="";
			
			URL url=null;			
			final String urlStr = String.format("http://74.125.128.103/speech-api/v1/recognize?xjerr=1&client=chromium&lang=ja&maxresults=1",lang);
			Logger.d("GoogleHttpConnection","speechAPI | urlStr : "+urlStr);
			try {
				url = new URL("http://74.125.128.103/speech-api/v1/recognize?xjerr=1&client=chromium&lang=ja&maxresults=1");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				ret.description=e.toString();
				ret.success=false;
			} 
			if(url!=null){
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url.openConnection();
					// Connect times out after 8 s and read after 20 s. Either timeout surfaces as
					// an IOException and gives a failed result.
					connection.setConnectTimeout(8 * 1000);
					connection.setReadTimeout(20 * 1000);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					
					// Declares the body as 16-bit linear PCM at 16000 Hz; the bytes passed in must
					// match this format.
					connection.setRequestProperty("Content-Type", "audio/L16; rate=16000");
					connection.setRequestMethod("POST");

					OutputStream out = connection.getOutputStream();
					out.write(rawWaveData);

					out.flush();
					out.close();

					final int responseCode = connection.getResponseCode();
					Logger.e("GoogleHttpConnection", "response code is " + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
						String line;
						while( (line=reader.readLine())!=null ){
							// Lines are joined without separators, so line breaks in the body are
							// lost.
							ret.description+=line;
						}
						reader.close();
						ret.success=true;
					} else {
						// The body of a non-200 response is not read; only the code is reported.
						ret.success=false;
						ret.description="Http Response Code is "+responseCode;
					}
				} catch (IOException e) {
					e.printStackTrace();
					ret.description=e.toString();
					ret.success=false;
				} finally {
					// Closes the socket and any stream left open by a failure partway.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}			
		} else {			
			System.out.println("param wrong");
		}

		return ret;
	}
	
	
}
