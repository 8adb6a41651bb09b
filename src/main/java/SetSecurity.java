import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.SecureRandom;
import java.security.Security;
import java.util.ResourceBundle;

import javax.net.ssl.SSLSocketFactory;

/**
 *This specifies the default Secure Socket Layer settings for all
 *https connections.  Specifies that the https connection can
 *be made via proxy or direct.
 *<p>
 * To use:
 *<p>
 * SetSecurity ssl=new SetSecurity("true",proxyHost,"8080");
 * OR
 * SetSecurity ssl=new SetSecurity("false","",""); for direct connections.
 */


public class SetSecurity{

    //=====================================================================================
    // Data Members
    //=====================================================================================

    static ResourceBundle messages = Globals.messages;
    String enableproxy;
    String server;
    String port;
    SSLSocketFactory sslSF;
    //=====================================================================================
    // Methods
    //=====================================================================================

    /**
     *Specfies the creation of default Secure Socket Layer settings.
     *@param enableproxy Describes whether the https connection will
     *work via proxy.
     *@param server The internet address of the proxy server.
     *@param port The port of the proxy server.
     */

    SetSecurity(String enableproxy,String server,String port){
        try{
            this.enableproxy=enableproxy;
            this.server=server;
            this.port=port;
            // These are process-wide system properties and take effect for every later URL and
            // https connection in the JVM.
            System.setProperty("java.protocol.handler.pkgs",
                "com.sun.net.ssl.internal.www.protocol");
            // The proxy properties are set only when enableproxy is exactly "true"; any other
            // value leaves earlier proxy settings untouched.
            if (enableproxy.equals("true")){
                System.getProperties().put("https.proxyHost", server);
                System.getProperties().put("https.proxyPort", port);
            }
            Security.addProvider(new Provider());
            //------- get ssl context using the default trust managers-----//
            sslSF=null;
            SSLContext sc=null;
            // Null key and trust managers make init use the default key store and trust store.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            sslSF = sc.getSocketFactory();
            HostnameVerifier verifier=new HostnameVerifier(){
                // Reached when the URL host differs from the certificate host; exact
                // case-sensitive equality is required, so any mismatch is logged and the
                // connection refused.
                public boolean verify(String urlHostName, String s1)
                {
                    if (!urlHostName.equals(s1))
                    {
                        Log.log(Log.outputLogFile,
                            "WARNING: HTTPS hostname ("
                            +urlHostName+") does not match host name "
                            + "on certificate ("+s1+")");
                        return false;
                    }    
                    return true;
                }
            };
            // Sets the default for every HttpsURLConnection created afterwards, not just for this
            // object.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSF);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        }catch(Exception e){
            Log.debug(e);
        }
    }
    /**
     *This returns the default ssl socket factory defined for making
     *https connections.
     *@return The ssl socket factory used for creating secure connections.
     */

    SSLSocketFactory getSF()
    {
        return sslSF;
    }
}
