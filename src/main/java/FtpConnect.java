/*
 * Opens an FTP session for a named profile and returns it logged in, or null on failure. Site
 * settings come from the FTP profiles file under keys such as "<profile>_host" and
 * "<profile>_port". The profile's firewall name selects settings from the firewall profiles file.
 * Depending on that name and the firewall type, it logs in directly or through a firewall using
 * USER user@host, OPEN, SITE or a custom command list. Each reply goes to the output log, while
 * code and message keep the stage reached and the last reply, which can still be read after a null
 * return.
 */
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

public class FtpConnect
{
    static ResourceBundle messages = Globals.messages;

    // variables
    int code = 1;
    /**
     * The last server reply or failure text. code beside it marks the stage: 1 while profiles
     * load, 2 while connecting, 3 while logging in, and it is left at the stage that failed.
     */
    String message;
    /**
     * Copied from the profile and only stored here, for whatever code holds this object.
     */
    String listStyle;
    FTPClient ftp;

    /**
      * connect to remote ftp system
    */
    public FTPClient connect(String profileName)
    {
        try
        {
            String host, username, password, passive, firewall, port, account;
            String firewallUsername, firewallPassword;
            String type;

            // load ftp profiles
            Properties ftpProfiles = UtilityMethods.loadProperties(
                Globals.ftpProfilesFilePath, null);

            // extract site data
            host = ftpProfiles.getProperty(profileName + "_host");
            username = ftpProfiles.getProperty(profileName + "_username");
            password = ftpProfiles.getProperty(profileName + "_password");
            // A missing password key gives null, so this call throws and connect returns null with
            // code still at 1.
            if(password.startsWith("***"))
            { password = UtilityMethods.decodePassword(password); }
            passive = ftpProfiles.getProperty(profileName + "_passive");
            firewall = ftpProfiles.getProperty(profileName + "_firewall");
            port = ftpProfiles.getProperty(profileName + "_port");
            account = ftpProfiles.getProperty(profileName + "_account");
            listStyle = ftpProfiles.getProperty(profileName + "_listStyle");

            // load firewall profiles
            Properties ftpFIREProfiles = UtilityMethods.loadProperties(
                Globals.ftpFireProfilesFilePath, null);

            // load firewall data
            String firewallHost = ftpFIREProfiles.getProperty(firewall + "_host");
            firewallUsername = ftpFIREProfiles.getProperty(firewall + "_username");
            firewallPassword = ftpFIREProfiles.getProperty(firewall + "_password");
            type = ftpFIREProfiles.getProperty(firewall + "_type");
            String firewallPort = ftpFIREProfiles.getProperty(firewall + "_port");
            String firewallCustomCommands = ftpFIREProfiles.getProperty(firewall +
                "_customCommands");
            // A missing type becomes empty, so the equals checks below do not throw; an empty type
            // then matches no firewall branch.
            if(type == null) { type = ""; }

            // initialize ftp object
            ftp = new FTPClient();

            // no firewall
            if(firewall.equals(messages.getString("none")))
            {
                // connect to remote system
                code = 2;
                // Direct path, chosen when the firewall name equals the localized "none" text. A
                // missing firewall key leaves that name null, which throws and returns null.
                ftp.connect(host, Integer.parseInt(port));
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);

                // login
                code = 3;
                // The three-argument login also sends the account when the server asks for one; on
                // failure the session is closed and null is returned.
                if(!ftp.login(username, password, account))
                {
                    message = "Logon Failed. " + ftp.getReplyString();
                    Log.log(Log.outputLogFile, message);
                    ftp.disconnect();
                    return null;
                }
                else
                {
                    message = ftp.getReplyString();
                    Log.log(Log.outputLogFile, message);
                }
            }

            // USER firewall
            else if(type.equals(messages.getString("USER")))
            {
                // make username@remote host
                String usernameAtHost = username + "@" + host;

                // connect to firewall system
                code = 2;
                ftp.connect(firewallHost, Integer.parseInt(firewallPort));
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, ftp.getReplyString());

                // USER command
                code = 3;
                // The target host travels inside the user name so the firewall knows where to
                // forward: user "bob" and host "h1" give "USER bob@h1".
                String c = "USER " + usernameAtHost;
                Log.log(Log.outputLogFile, c);
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                // Stops on any 4xx or 5xx reply; refused() has already closed the connection.
                if(refused()) { return null; }

                // PASS command
                c = "PASS " + password;
                // A masked line is logged in place of the command so the password is not written.
                Log.log(Log.outputLogFile, "PASS [hidden]");
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }
            }

            // OPEN firewall
            else if(type.equals(messages.getString("OPEN")))
            {
                // connect to firewall system
                code = 2;
                ftp.connect(firewallHost, Integer.parseInt(firewallPort));
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);

                // OPEN command
                code = 3;
                // OPEN names the target host before the user logs in with plain site credentials.
                String c = "OPEN " + host;
                Log.log(Log.outputLogFile, c);
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }

                // USER command
                c = "USER " + username;
                Log.log(Log.outputLogFile, c);
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }

                // PASS command
                c = "PASS " + password;
                Log.log(Log.outputLogFile, "PASS [hidden]");
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }
            }

            // SITE firewall
            else if(type.equals(messages.getString("SITE")))
            {
                // connect to firewall system
                code = 2;
                ftp.connect(firewallHost, Integer.parseInt(firewallPort));
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);

                // SITE command
                code = 3;
                // Same sequence as OPEN, but the firewall is given the target with SITE.
                String c = "SITE " + host;
                Log.log(Log.outputLogFile, c);
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }

                // USER command
                c = "USER " + username;
                Log.log(Log.outputLogFile, c);
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }

                // PASS command
                c = "PASS " + password;
                Log.log(Log.outputLogFile, "PASS [hidden]");
                ftp.sendCommand(c);
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);
                if(refused()) { return null; }
            }

            // customFirewall
            else if(type.equals(messages.getString("customFirewall")))
            {
                // connect to firewall system
                code = 2;
                ftp.connect(firewallHost, Integer.parseInt(firewallPort));
                message = ftp.getReplyString();
                Log.log(Log.outputLogFile, message);

                code = 3;

                // parse custom commands
                ArrayList commandList = UtilityMethods.getTokens(firewallCustomCommands, "\n");

                // process commands
                String responseData = "";
                // Custom firewall commands are read one per line from the firewall profile.
                for(int i=0; i < commandList.size(); i++)
                {
                    // log command before placeholders are replaced & parse command
                    String command = commandList.get(i).toString().trim();
                    // Logged before variables and passwords are filled in, so the log shows the
                    // placeholders and not the secrets.
                    Log.log(Log.outputLogFile, command);
                    command = GetVariables.parseVariables(command);

                    // replace $PASSWORD$ & $FIREPASSWORD$
                    command = UtilityMethods.replaceString(command,
                        "$PASSWORD$", password);
                    // $PASSWORD$ is the site password and $FIREPASSWORD$ the firewall password
                    // from the firewall profile.
                    command = UtilityMethods.replaceString(command,
                        "$FIREPASSWORD$", firewallPassword);

                    // send command
                    ftp.sendCommand(command);
                    // Replies are logged but not checked, so a refused step does not stop the
                    // list.
                    message = ftp.getReplyString();
                    Log.log(Log.outputLogFile, message);
                }
            }

            // set passive mode
            if(passive.equals("true"))
            { ftp.enterLocalPassiveMode(); }

            // return ftp client to caller & exit
            return ftp;
        }

        // catch all errors
        catch(Exception e)
        {
            // Any exception ends with null, and code shows how far it got; for example, 2 when the
            // host cannot be reached.
            Log.log(Log.outputLogFile, e.getMessage());
            Log.debug(e);
            return null;
        }
    }

    /**
     * Treats 4xx and 5xx replies as refusal and disconnects. Replies from 1xx to 3xx, including
     * 331 asking for the password, let the login go on.
     */
    private boolean refused() throws IOException
    {
        int reply = ftp.getReplyCode();
        if(!FTPReply.isNegativeTransient(reply) && !FTPReply.isNegativePermanent(reply)) { return false; }
        ftp.disconnect();
        return true;
    }
}
