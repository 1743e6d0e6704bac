/*
 * Runs one HTTP GET or POST per call on a daemon worker thread and passes the response to native
 * code through Natives callbacks keyed by an integer handle. Download_Start resets the per-request
 * fields, parses the header JSON arrays, stops any running worker and starts a new
 * PostTypeRecvThread. The worker opens the connection, writes a form body or a multipart body,
 * then reads the response into a growing byte array. Native code gets RecvStart with the expected
 * length, RecvRecving per chunk and RecvEnd with the whole buffer, or RecvFailed with code 1 or 2.
 * Each failure is also appended, with a timestamp, to exception.txt.
 */
package com.GalroRen.Network;

import android.os.Handler;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class BpHttpDownload {
	/**
	 * The receive buffer is allocated, rounded and grown in steps of this size, 1,024,000 bytes.
	 */
	private final int RECV_BUFFER_BASE_SIZE = 1024*1000;
	String m_UrlAdressString = null;
	String m_szPostDataString = null;
	String m_PostDataFileNameInServer = null;
	String m_szContentType = null;
	JSONArray m_HeaderKeyJSON = null;
	JSONArray m_HeaderValueJSON = null;

	/**
	 * Set only when PostDataLength is nonzero; the multipart branch writes it as the content of
	 * the file part.
	 */
	char[] m_PostData = null;
	
	/**
	 * When nonzero it is sent as Content-Length as given; when zero the worker sends the UTF-8
	 * byte count of the post string instead.
	 */
	int m_PostDataLength = 0;
	
	PostTypeRecvThread m_PostTypeThread;
	
	// timeout 지정값
	public int m_TimeoutInterval = 20000;
	
	boolean m_PostType = false;
	
	static boolean m_SocketConnected = false;
	/**
	 * Handle passed to every Natives callback so native code can tell which request a report
	 * belongs to.
	 */
	int		m_addressOfHttpObject = 0;
	/**
	 * Failure codes given to nativeBpHttpDownloadRecvFailed: code 1 comes from each specific
	 * failure, and code 2 only from the catch-all in run.
	 */
	private int		e_Fail_msg = 1;
	private int		e_Fail_msg_TimeOut = 2;
	/**
	 * run assigns url here. The worker's own http field shadows this http, so the worker's
	 * connection is closed through its interrupt, not through this field.
	 */
	URL url = null;
	HttpURLConnection http = null;
    HttpURLConnection m_HttpURLConnect;

    BpHttpDownload()
    {
    }
    
    /**
     * Content-Type is chosen first: the caller's value, or by default form-urlencoded, or
     * multipart with the same boundary the file-post branch writes when a server file name is set.
     * The chosen default is stored in m_szContentType, and Download_Start overwrites it on every
     * call.
     */
    private void HandleHttpHeader(HttpURLConnection _http)
    {
        if(m_szContentType == null)
        {
            m_szContentType = "application/x-www-form-urlencoded";
            if(m_PostDataFileNameInServer != null)
            {
                String boundary = "0xbOuNdArY";
                m_szContentType = "multipart/form-data; boundary="+boundary;
            }
        }

        _http.setRequestProperty("Content-Type", m_szContentType);
        
        // Header values are read at the same index as their keys. A JSONException for one pair is
        // printed, and the loop goes on with the next pair.
        if(m_HeaderKeyJSON == null || m_HeaderKeyJSON.length() == 0) return;
        
        for(int i=0;i<m_HeaderKeyJSON.length();i++)
        {
            try {
                _http.setRequestProperty(m_HeaderKeyJSON.getString(i), m_HeaderValueJSON.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * recvCancel is set by Download_Cancel. IsCancelCall makes IsRecvCancel send
     * nativeBpHttpDownloadRecvCancel at most once per download.
     */
    boolean	recvCancel = false;
    boolean IsCancelCall = false;
	
	/**
	 * headerKey and headerValue are JSON array text, such as ["Accept"] and ["text/plain"]. A
	 * non-null postData with PostDataLength 0 is still posted; its Content-Length is then computed
	 * from the UTF-8 bytes.
	 */
	public void Download_Start(String urladdress, String postData, String szPostDataFileNameInServer, int PostDataLength, int addressOfHttpObject, String szContentType, String headerKey, String headerValue)
	{
		m_UrlAdressString = null;
		m_szPostDataString = null;
		m_PostDataFileNameInServer = null;
		m_HeaderKeyJSON = null;
        m_HeaderValueJSON = null;
        // a cancel ends only the download it was made for
        recvCancel = false;
        IsCancelCall = false;
        
        // A parse failure is printed. It leaves null the array that failed and any array not yet
        // parsed.
        try
        {
            if(headerKey != null){
                m_HeaderKeyJSON = new JSONArray(headerKey);
            }
            if(headerValue != null){
                m_HeaderValueJSON = new JSONArray(headerValue);
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }		
		m_szContentType = szContentType;
		
		m_PostType = false;
		m_PostDataLength = PostDataLength;
        m_UrlAdressString = new String(urladdress);
		// postData is dereferenced here before the null check, so a nonzero length requires a
		// non-null postData.
		if(PostDataLength != 0)
		{
			m_PostType = true;
			m_PostData = postData.toCharArray();
			if(postData != null)
			{
				m_szPostDataString = new String(postData);
			}
		}
		else
		{
			m_PostType = false;
			if(postData != null)
			{
				m_szPostDataString = new String(postData);
			}
		}

		if(szPostDataFileNameInServer != null)
		{
			m_PostDataFileNameInServer = new String(szPostDataFileNameInServer);
		}

		m_addressOfHttpObject=addressOfHttpObject;

		// The running worker is stopped first. Its interrupt closes its connection, and because
		// m_PostTypeThread no longer equals that worker, its final cleanup leaves the new worker
		// in place.
		if(m_PostTypeThread != null)
		{
			m_PostTypeThread.interrupt();
			m_PostTypeThread = null;
		}
	    
		// Both branches start a worker in the same way. run decides the request shape from
		// m_szPostDataString and m_PostDataFileNameInServer, not from m_PostType.
		if(m_PostType == false)
		{
			try{
				m_PostTypeThread = new PostTypeRecvThread();
				// As a daemon thread, a pending download does not keep the process's JVM alive.
				m_PostTypeThread.setDaemon(true);
				m_PostTypeThread.start();
			}catch(Exception e){
                e.printStackTrace();
			}
		}
		else
		{
			try
			{
				m_PostTypeThread = new PostTypeRecvThread();
				m_PostTypeThread.setDaemon(true);
				m_PostTypeThread.start();
			} 
			catch(Exception e)
			{
                e.printStackTrace();
			}
		}
	}	

	class PostTypeRecvThread extends Thread{
		// Each worker has its own connection and engine object, so a newer download on this object
		// neither closes nor reports under them.
		volatile HttpURLConnection http = null;
		/**
		 * This is set when Download_Start constructs the worker, after it stored the new handle,
		 * so the field holds that call's handle.
		 */
		final int m_addressOfHttpObject = BpHttpDownload.this.m_addressOfHttpObject;

		public void SetHander(Handler hander){
		}

		// Interrupting a worker also closes its connection, which ends a read that blocks.
		public void interrupt(){
			super.interrupt();
			HttpURLConnection connection = http;
			if(connection != null) connection.disconnect();
		}

		/**
		 * Steps: parse the URL, open the connection, set the timeouts, write the body if there is
		 * one, then read the response. Most failures report RecvFailed on this worker's handle and
		 * return at once.
		 */
		public void run()
	     {
	        try
	        {
	        	System.gc();

	        	try
	        	{
	        		url = new URL(m_UrlAdressString);
	        	} 
	        	catch(MalformedURLException e)
	        	{
	    			inputExceptionData("WEB NET_FAIL [MalformedURLException] : 11");
	    			ExceptionToast("WEB NET_FAIL [MalformedURLException] : 11");
	    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
	        		e.printStackTrace();
	        		return;
	            }
	            
	            if(http != null)
	            {
		            http.disconnect();
		            http = null;
	            }
	            
	            try
	            {
	            	http = (HttpURLConnection)url.openConnection();
	            }
	            catch(IOException e)
	            {
	    			inputExceptionData("WEB NET_FAIL [IOException] : 12");
	    			ExceptionToast("WEB NET_FAIL [IOException] : 12");
	    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
	                e.printStackTrace();
	                return;
	            }
	            // The connect and read timeouts share one interval, 20000 ms by default. A timeout
	            // during connect or read surfaces as an IOException in the specific catch blocks
	            // below and is reported with code 1.
	            http.setConnectTimeout(m_TimeoutInterval);
	            http.setReadTimeout(m_TimeoutInterval);
	            http.setUseCaches(false);

	            // A null post string with no file name falls through to a plain GET with no
	            // request body.
	            if(m_szPostDataString != null && m_PostDataFileNameInServer == null) // request post; with a server file name it is a file post
	            {
	            	http.setDoOutput(true);
	            	
	            	try
	            	{
	            		http.setRequestMethod("POST");
	            	}
	            	catch(ProtocolException e)
	            	{
		    			inputExceptionData("WEB NET_FAIL [ProtocolException] : 13");
		    			ExceptionToast("WEB NET_FAIL [ProtocolException] : 13");
		    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
	                    e.printStackTrace();
	            	}

	            	StringBuffer sb1 = new StringBuffer();
                    DataOutputStream wr = null;

	            	// Example: postData "a=1&b=2" with PostDataLength 0 takes the else branch and
	            	// sends Content-Length 7.
	            	if(m_PostDataLength != 0)
	            	{
	            		http.setRequestProperty("Content-Length", String.valueOf(m_PostDataLength));
	                    // Request properties must be set before getOutputStream connects, which is
	                    // why HandleHttpHeader runs ahead of the stream being opened.
	                    HandleHttpHeader(http);
	            		sb1.append(m_szPostDataString);
	            	
		    			// Send the request data
	                    try
	                    {
	                        wr = new DataOutputStream(http.getOutputStream());
		    			}
	                    catch (IOException e)
		    			{
		    				inputExceptionData("WEB NET_FAIL [IOException] : 14");
			    			ExceptionToast("WEB NET_FAIL [IOException] : 14");
			    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
							e.printStackTrace();
							return;
		    			}
	                    
	                    try
	                    {
		    				wr.write(m_szPostDataString.getBytes());
		    			}
	                    catch (IOException e)
		    			{
	    					inputExceptionData("WEB NET_FAIL [IOException] : 15");
			    			ExceptionToast("WEB NET_FAIL [IOException] : 15");
			    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
							e.printStackTrace();
		    			}
	            	}
	            	else
	            	{
	            		try
	                    {
	            			 http.setRequestProperty("Content-Length", String.valueOf(m_szPostDataString.getBytes("UTF-8").length));
	            			 HandleHttpHeader(http);
	                    }
	                    catch (UnsupportedEncodingException e)
	        			{
	    					inputExceptionData("WEB NET_FAIL [UnsupportedEncodingException] : 16");
	    					ExceptionToast("WEB NET_FAIL [UnsupportedEncodingException] : 16");
	    					Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
	    					e.printStackTrace();
	        			}
	            		
	            		sb1.append(m_szPostDataString);
	            		
	            		// The connectivity check only logs and shows a message; the request is
	            		// still sent.
	            		if(MainActivity.IsWifiAvailable() || MainActivity.Is3GAvailable())
	                    {
		            		
	        			}
	                    else
                        {
                            inputExceptionData(MainActivity.GetResString("CommunicationState","string"));
                            ExceptionToast(MainActivity.GetResString("CommunicationState","string"));
                        }
	            		
	            		// Send the request data
	                    try
	                    {
	                        wr = new DataOutputStream(http.getOutputStream());
		    			} 
	                    catch (IOException e)
		    			{
	    					inputExceptionData("WEB NET_FAIL [IOException] : 17");
		                    ExceptionToast("WEB NET_FAIL [IOException] : 17");
		                    Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
							e.printStackTrace();
							return;
		    			}
	                    
	            		try
	                    {
	                        wr.write(m_szPostDataString.getBytes());
		    			} 
	            		catch (IOException e)
		    			{
	    					inputExceptionData("WEB NET_FAIL [IOException] : 18");
			    			ExceptionToast("WEB NET_FAIL [IOException] : 18");
			    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
							e.printStackTrace();
		    			}
	            	}

	                // Both branches above assign wr or return, so the stream is open here in
	                // either case.
	                try {
						wr.flush();
					} catch (IOException e) {
						inputExceptionData("WEB NET_FAIL [IOException] : 19");
						ExceptionToast("WEB NET_FAIL [IOException] : 19");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
					}
	                try {
						wr.close();
					} catch (IOException e) {
						inputExceptionData("WEB NET_FAIL [IOException] : 20");
						ExceptionToast("WEB NET_FAIL [IOException] : 20");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
					}

	            	System.gc();
	            }
	            else if(m_PostDataFileNameInServer != null) // file post
	            {
	            	http.setDoOutput(true);
	            	try
	            	{
	            		http.setRequestMethod("POST");
	            	}
	            	catch(ProtocolException e)
	            	{
		    			inputExceptionData("WEB NET_FAIL [ProtocolException] : 21");
		    			ExceptionToast("WEB NET_FAIL [ProtocolException] : 21");
		    			Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
	                    e.printStackTrace();
	            	}
	            	// The boundary must match the one HandleHttpHeader puts in Content-Type. The
	            	// body opens with a delimiter line and a param1 part carrying the server file
	            	// name, followed by the m_PostData content. Then comes a title part with the
	            	// file name again, and the closing delimiter with a trailing "--".
	            	String boundary = "0xbOuNdArY";
	            	String lineEnd = "\r\n";
	            	String twoHyphens = "--";
	            	
	            	HandleHttpHeader(http);
	            		    			
	        		// Send the request data
	                DataOutputStream wr = null;
	                try {
	                	wr = new DataOutputStream(http.getOutputStream());
	    			} 
	                catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 22");
						ExceptionToast("WEB NET_FAIL [IOException] : 22");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
						return;
	    			}
	                
	                try {
	    				wr.writeBytes(lineEnd+twoHyphens + boundary + lineEnd);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 23");
						ExceptionToast("WEB NET_FAIL [IOException] : 23");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                // The "param"+1 concatenation yields the part name param1.
	                String dispositionTitle = "Content-Disposition: form-data; name=\"param"+1+"\""+lineEnd+lineEnd;
	                
	                try {
	    				wr.writeBytes(dispositionTitle+m_PostDataFileNameInServer);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 24");
						ExceptionToast("WEB NET_FAIL [IOException] : 24");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                try {
	    				wr.writeBytes("Content-Type: application/octet-stream" + lineEnd+lineEnd);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 25");
						ExceptionToast("WEB NET_FAIL [IOException] : 25");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                // writeBytes writes only the low byte of each char, so the post data must hold
	                // one byte value per character.
	                String postDataString = new String(m_PostData);
	                
	                try {
	    				wr.writeBytes(postDataString);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 26");
						ExceptionToast("WEB NET_FAIL [IOException] : 26");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                try {
	    				wr.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 27");
						ExceptionToast("WEB NET_FAIL [IOException] : 27");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                dispositionTitle = "Content-Disposition: form-data; name=\"title\"" + lineEnd + lineEnd;
	                
	                try {
	    				wr.writeBytes(dispositionTitle+m_PostDataFileNameInServer);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 28");
						ExceptionToast("WEB NET_FAIL [IOException] : 28");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                try {
	    				wr.writeBytes(lineEnd+twoHyphens + boundary + twoHyphens + lineEnd);
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 29");
						ExceptionToast("WEB NET_FAIL [IOException] : 29");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                try {
	    				wr.flush();
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 30");
						ExceptionToast("WEB NET_FAIL [IOException] : 30");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	                try {
	    				wr.close();
	    			} catch (IOException e) 
	    			{
						inputExceptionData("WEB NET_FAIL [IOException] : 31");
						ExceptionToast("WEB NET_FAIL [IOException] : 31");
						Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
						e.printStackTrace();
	    			}
	                
	            	System.gc();
	            }
	            
	            DataInputStream m_DataInputStream = null;
	            // As in the form-post branch, missing connectivity is only logged, and the
	            // response is still requested.
	            if(MainActivity.IsWifiAvailable() || MainActivity.Is3GAvailable())
                {
                    
    			}
                else
                {
                    inputExceptionData(MainActivity.GetResString("CommunicationState","string"));
                    ExceptionToast(MainActivity.GetResString("CommunicationState","string"));
                }
	            
                try {
					// getInputStream sends the request if it has not been sent and waits for the
					// response. An HTTP error status also throws here and ends the worker with
					// failure code 1.
					m_DataInputStream = new DataInputStream(http.getInputStream());
				} catch (IOException e) {
					inputExceptionData("WEB NET_FAIL [IOException] : 43");
					ExceptionToast("WEB NET_FAIL [IOException] : 43");
					Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
					e.printStackTrace();
					http.disconnect();
					return;
				} 
                
                int m_nTempBufferSize = RECV_BUFFER_BASE_SIZE;
                
                // getContentLength returns -1 when the server sends no length.
                int m_nOutputBufferLen = http.getContentLength();
                
                // round the receive buffer up to a multiple of the base size so the content fits
                long nRequiredSize = m_nTempBufferSize;
                // Example: a length of 2,500,000 gives (2,500,000 + 1,023,999) / 1,024,000 = 3
                // blocks, or 3,072,000 bytes. A length of -1 or 500 keeps 1,024,000, and that
                // value is also what RecvStart reports. The long arithmetic avoids int overflow
                // for lengths near Integer.MAX_VALUE.
                if(m_nOutputBufferLen > 0 && m_nOutputBufferLen > RECV_BUFFER_BASE_SIZE){
                    nRequiredSize = ((long)m_nOutputBufferLen + RECV_BUFFER_BASE_SIZE - 1) / RECV_BUFFER_BASE_SIZE * RECV_BUFFER_BASE_SIZE;
                }else{
                    m_nOutputBufferLen = RECV_BUFFER_BASE_SIZE;
                }
                
                byte[] buffer = null;
                // A size above Integer.MAX_VALUE - 8 is never allocated. Both that case and an
                // OutOfMemoryError leave buffer null and lead to failure 45.
                if(nRequiredSize <= Integer.MAX_VALUE - 8){
                    m_nTempBufferSize = (int)nRequiredSize;
                    try {
                        buffer = new byte[m_nTempBufferSize];
                    } catch (OutOfMemoryError e) {
                        buffer = null;
                    }
                }
                
                if(buffer == null)
                {
                    inputExceptionData("WEB NET_FAIL [OutOfMemoryError] : 45");
                    ExceptionToast("WEB NET_FAIL [OutOfMemoryError] : 45");
                    Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
                    if(m_DataInputStream != null)
                    {
                        try {
                            m_DataInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(http != null)
                    {
                        http.disconnect();
                        http = null;
                    }
                    // The shared slot is cleared only if no newer download has replaced this
                    // worker.
                    if(m_PostTypeThread == this)
                    {
                        m_PostTypeThread.interrupt();
                        m_PostTypeThread = null;
                    }
                    return;
                }
					
				// Each callback is guarded by IsRecvCancel. After Download_Cancel the read still
				// runs to the end, but the start, progress and end callbacks are skipped.
				if(!IsRecvCancel())Natives.nativeBpHttpDownlaodRecvStart(m_nOutputBufferLen, m_addressOfHttpObject);
				
				int total = 0;
				int count;
				
				try {
					// Each read fills the space left after total. The buffer grows whenever it is
					// full, so the length passed to read stays positive. Example: once total
					// reaches 1,024,000, the buffer becomes 2,048,000 bytes, and the next read
					// starts at offset 1,024,000.
					while ((count = m_DataInputStream.read(buffer, total, m_nTempBufferSize - total)) != -1) 
	                {
	                    total += count;
	                    if(!IsRecvCancel())Natives.nativeBpHttpDownloadRecving(count, m_addressOfHttpObject);
	                    
	                    // a full buffer grows by the base size, so a response without a length arrives whole
	                    if(total >= m_nTempBufferSize)
	                    {
	                        m_nTempBufferSize += RECV_BUFFER_BASE_SIZE;
	                        // Arrays.copyOf keeps the bytes already read and zero-fills the new
	                        // tail. Only the first total bytes are passed to RecvEnd.
	                        buffer = Arrays.copyOf(buffer, m_nTempBufferSize);
	                    }
					}
				} catch (IOException e) {
					inputExceptionData("WEB NET_FAIL [IOException] : 44");
					ExceptionToast("WEB NET_FAIL [IOException] : 44");
					Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
					e.printStackTrace();
					http.disconnect();
					return;
				}
				
				try {
					m_DataInputStream.close();
				} catch (IOException e) {
					inputExceptionData("WEB NET_FAIL [IOException] : 46");
					ExceptionToast("WEB NET_FAIL [IOException] : 46");
					Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg);
					e.printStackTrace();
				}
				
				// result
				if(!IsRecvCancel())Natives.nativeBpHttpDownloadRecvEnd(buffer, total, m_addressOfHttpObject);
				
				if(buffer != null)
				{
				    System.gc();
				}
	
	        	}
	        	catch(Exception e)
	        	{
	        	    // Any exception not handled above lands here and is reported with code 2. That
	        	    // includes an IOException thrown by inputExceptionData from inside one of the
	        	    // catch blocks.
	        	    try{
	        	        ExceptionToast("WEB NET_FAIL [SocketTimeoutException]");
	        	        inputExceptionData("WEB NET_FAIL [SocketTimeoutException]");
	                }
	        	    catch(IOException e1)
	                {
	                    e1.printStackTrace();
	                }
	        	    catch(Exception e1)
                    {
                        e1.printStackTrace();
                    }
	        	    Natives.nativeBpHttpDownloadRecvFailed(m_addressOfHttpObject, e_Fail_msg_TimeOut);
		            e.printStackTrace();
	        	}
	        	
	        	// Reached after a completed read and after the catch-all; the early returns above
	        	// skip it.
	        	if(http != null)
	        	{
                    http.disconnect();
                    http = null;
	        	}
	        	
	        	// The slot is cleared only if this worker is still the current one, so a newer
	        	// download's worker is never dropped.
	        	if(m_PostTypeThread == this)
	        	{
	                m_PostTypeThread.interrupt();
	                m_PostTypeThread = null;
	        	}
	     }
	  }
	
	/**
	 * Only a flag is set; the connection stays open. The worker's next IsRecvCancel check sends
	 * RecvCancel once and suppresses the remaining progress and end callbacks. RecvStop is what
	 * closes the connection.
	 */
	public void Download_Cancel()
	{
		recvCancel = true;
	}
	
	/**
	 * Interrupting the worker closes the worker's own connection. A read blocked on that
	 * connection then ends with an IOException, and the worker reports a failure on its handle.
	 */
	public void RecvStop(){
		if(http != null)
		{
		    http.disconnect();
		    http = null;
		}

		if(m_PostTypeThread != null)
		{
			m_PostTypeThread.interrupt();
			m_PostTypeThread = null;
		}
	}
	
	/**
	 * This check has a side effect. Example: after Download_Cancel, the next chunk's check sends
	 * RecvCancel and skips RecvRecving, while later checks return true without sending anything.
	 * Download_Start clears both flags.
	 */
	public boolean IsRecvCancel(){
		if(recvCancel && !IsCancelCall){
			IsCancelCall = true;
			Natives.nativeBpHttpDownloadRecvCancel(m_addressOfHttpObject);
		}
		return recvCancel;
	}
	
	public final void ExceptionToast(String Errcode){
	}
	
	/**
	 * Appends one entry to exception.txt under the external cache directory, in
	 * Android/data/<package name>/files. A failure to open the writer is printed and swallowed. A
	 * failure while writing propagates as IOException, which in run reaches the catch-all. The
	 * writer is always closed.
	 */
	public final void inputExceptionData(String Errcode) throws IOException
	 {
        String filePath = MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath();
        String PACKAGE_PATH = "/Android/data/";
        String PACKAGE_NAME = MainActivity.GetInstance().getPackageName();
        String PATH = File.separator+"files";
        String fullPath = filePath+PACKAGE_PATH+PACKAGE_NAME+PATH;
        
        File patchFile = new File(fullPath);
        // mkdirs creates the whole missing directory chain.
        if(!patchFile.isDirectory())
        {
            patchFile.mkdirs();
            patchFile.canRead();
            patchFile.canWrite();
        }
         File txtFile = null;
         txtFile = new File(patchFile, "exception.txt");
         // 문자열을 입력할 스트림 생성
         BufferedWriter writer = null;
         try{
        	 // 버퍼형태로 문자열 입력 스트림을 생성
        	 writer = new BufferedWriter(new FileWriter(txtFile.toString(),true));
        }catch(IOException e){
        	e.printStackTrace();
        	return;
        }
         // hh is a 12-hour clock hour with no AM/PM marker, so 2:05:09 PM is written as 02-05-09.
         // Each entry starts on a new line, with CRLF, the date, a space and the message.
         SimpleDateFormat sdf = new SimpleDateFormat ( "dd-MM-yyyy / hh-mm-ss");
         Date curDate = new Date();
         String stringDate = sdf.format(curDate);
         stringDate = "\r\n"+stringDate;
         try{
         writer.newLine();
         writer.append(stringDate+" "+Errcode);
         }finally{
        writer.close();
         }
    }
}
