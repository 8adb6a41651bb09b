/*
 * Opens an SSH connection and authenticates it, either from explicit values or from a named
 * profile in the SSH2 profiles properties file. The profile form reads the host, port, user,
 * password, key flag and key file path, decodes a "***"-prefixed password, and then calls the
 * explicit form. That form connects over a socket and authenticates with either a private key or a
 * password. It logs the outcome and returns the client, or null when an exception occurs.
 */
import com.sshtools.ssh.PasswordAuthentication;
import com.sshtools.ssh.PublicKeyAuthentication;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshConnector;
import com.sshtools.net.SocketTransport;
import com.sshtools.ssh.components.SshKeyPair;
import com.sshtools.publickey.SshPrivateKeyFile;
import com.sshtools.publickey.SshPrivateKeyFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class SSH2Connect {
  
  // logResponseData
  static void logResponseData (String output) 
  {
    Log.log(Log.outputLogFile, output);    
  }
  
  // connect by profileName
  public SshClient connect(String profileName)
  {
    try
    {  
      Properties profiles = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
      // Profile keys are the profile name followed by a suffix such as "_host"; a missing key
      // yields null.
      String host = profiles.getProperty(profileName+"_host");
      String port = profiles.getProperty(profileName+"_port");
      String username = profiles.getProperty(profileName+"_username");
      String password = profiles.getProperty(profileName+"_password");
      // A missing password entry makes this call throw; the catch then returns null.
      if (password.startsWith("***"))
        password = UtilityMethods.decodePassword(password);
      String usePvtKey = profiles.getProperty(profileName+"_usePvtKey");
      String pvtKeyFile = profiles.getProperty(profileName+"_pvtKeyFile");
      return (connect(host, port, username, password, usePvtKey, pvtKeyFile));
    }
    catch (Exception e)
    {
        Log.debug(e);
        String error = e.getMessage();
        Log.log(Log.outputLogFile, error);
    }
    return(null);
  }

  public SshClient connect (String host, String port, String username, String password,
                       String usePvtKey, String pvtKeyFile)
  {
    try
    {
      SshConnector con = SshConnector.createInstance();
      // The port must be numeric text, otherwise parseInt throws and null is returned.
      SocketTransport transport = new SocketTransport(host, Integer.parseInt(port));
      SshClient ssh = con.connect(transport, username);
      
      int restart;
      
      logResponseData("Authenticating user "+username);
      // Checking for publicKey authentication
      if (usePvtKey.equals("true"))
      {
        logResponseData("Using private/public key authentication with private file = "+pvtKeyFile);
        
        FileInputStream in2 = new FileInputStream(pvtKeyFile);
        // Read the private key
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int ch;
        // Copies the key file one byte at a time until read returns -1.
        while ((ch = in2.read()) > -1) {
            bout.write(ch);
        }
        in2.close();

        SshPrivateKeyFile pvtfile = SshPrivateKeyFileFactory.parse(bout.toByteArray());
        bout.close();
        // In key mode the password acts as the key's passphrase.
        SshKeyPair pair = pvtfile.toKeyPair(password);

        PublicKeyAuthentication pk = new PublicKeyAuthentication();
        pk.setPrivateKey(pair.getPrivateKey());
        pk.setPublicKey(pair.getPublicKey());

        restart = ssh.authenticate(pk);
      }
      else
      {
        // Use password authentication
        logResponseData("Using password authentication for user = "+username);
        PasswordAuthentication pwd = new PasswordAuthentication();
        pwd.setPassword(password);
        restart = ssh.authenticate(pwd);
      }

      // authentication result: 2 failed, 3 partial, 1 complete
      if (restart == 2) 
      {
        logResponseData("Authentication Failed");
      }

      if (restart == 3) 
      {
        logResponseData("Authentication succeeded, but another authentication is required");
      }

      if (restart == 1) 
      {
        logResponseData("Authentication Completed");
      } 
      // The client is returned for every status code; only the log shows which one was received.
      return(ssh);
    }
    catch (Exception e)
    {
        Log.debug(e);
        String error = e.getMessage();
        Log.log(Log.outputLogFile, error);
    }
    return(null);
  }
}
