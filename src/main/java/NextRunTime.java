/*
 * Runs the trial and registration dialog for the program and the static license checks the rest of
 * the program calls. The constructor builds the form, fills the status line through parseRegData
 * and leaves the user to enter a key. selectedSave checks the key with the two isValidCode
 * overloads, then stores the result through registrationSuccess. The static trial dates are held
 * in fields shared by every method. They are loaded by readSettings or created by
 * initializeSettings, and the files must be loaded before runPermit, expireWarning or parseRegData
 * can use them. postInformation writes each install or registration event to a local file and
 * posts it as a form.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The static labels and dates are shared across instances, so parseRegData and selectedSave write
 * to whichever statusLabel the most recent dialog created.
 */
public class NextRunTime extends JFrame implements ActionListener {
   static ResourceBundle messages = Globals.messages;

   JButton okButton;
   JButton closeButton;
   JButton iconButton;
   JButton purchaseButton;
   JButton helpButton;
   public static JLabel regKeyLabel;
   public static JLabel statusLabel;
   public static JLabel versionLabel;
   public static JLabel copyrightLabel;
   public static JLabel companyLabel;
   public static JLabel websiteLabel;
   public static JLabel warning1Label;
   JTextField regKeyText;
   JTextField usernameText;
   JTextField hostnameText;
   public static Date installDate;
   public static Date expireDate;
   public static Date warningDate;
   /**
    * With trialFreq set to Calendar.DAY_OF_MONTH, these add whole days: the trial expires 30 days
    * after the dates are created and warns after 20.
    */
   public static int trialPeriod = 30;
   public static int warningPeriod = 20;
   public static int trialFreq = Calendar.DAY_OF_MONTH;
   public static String registrationKey;
   public static String expired;
   public static final String automizeCode = "automize";
   public static final String ableftpCode = "ableftp";
   public static final String jasftpCode = "jasftp";
   /**
    * The license seed includes this code, so changing it makes every key issued under the old
    * value fail isValidCode.
    */
   public static final String currentVersionCode = "chee";
   public static final String version5Code = "panc";
   public static final String version6Code = currentVersionCode;
   public static final String version7Code = "sath";
   public static final String version8Code = "athe";
   public static final String version9Code = "nhow";
   /**
    * Built when the class loads: the user's home directory joined with a hidden file name ending
    * in the first three characters of Globals.program, which must therefore be at least three
    * characters long.
    */
   public static String regFile =
      System.getProperty("user.home") + File.separator + ".userCfgIni6" + Globals.program.substring(0, 3);
   public static String congratMsg = "Congratulations!!  The software is unlocked";
   public static String postInstallMode = "Install";
   public static String postRegisterMode = "Register";
   /**
    * Counts rejected keys since the last dialog opened; selectedSave exits the program on the
    * third.
    */
   static int failedAttempts;

   //------------
   public NextRunTime() {
      try {
         setTitle(messages.getString("nextRunTime"));
         setBounds(new Rectangle(0, 0, 450, 350));
         getContentPane().setLayout(new BorderLayout(10, 0));

         String labelText;
         labelText = Globals.program + " - " + messages.getString("versionLabel");
         versionLabel = new JLabel(labelText, JLabel.RIGHT);

         labelText = messages.getString("copyrigthLabel");
         copyrightLabel = new JLabel(labelText, JLabel.RIGHT);

         labelText = messages.getString("companyLabel");
         companyLabel = new JLabel(labelText, JLabel.RIGHT);

         labelText = messages.getString("websiteLabel");
         websiteLabel = new JLabel(labelText, JLabel.RIGHT);

         labelText = "Registration information recorded to our website is listed in Help";
         warning1Label = new JLabel(labelText);

         iconButton = new JButton(Globals_GUI.getDynamicIcon());
         iconButton.setBorderPainted(false);
         closeButton = new JButton(messages.getString("close"));
         helpButton = new JButton(messages.getString("help"));
         okButton = new JButton("Enter Key");
         purchaseButton = new JButton("Purchase");

         regKeyLabel = new JLabel(messages.getString("regKeyLabel"), JLabel.RIGHT);
         regKeyText = new JTextField(30);
         regKeyText.addMouseListener(new CopyPasteDude(regKeyText));

         JComponent tl1 = new JLabel("Username", JLabel.RIGHT);
         String systemUser = System.getProperty("user.name");
         usernameText = new JTextField(systemUser, 30);
         usernameText.setEditable(false);
         usernameText.addMouseListener(new CopyPasteDude(usernameText));

         JComponent tl2 = new JLabel("Computer Name", JLabel.RIGHT);
         String computerName = InetAddress.getLocalHost().getHostName();
         hostnameText = new JTextField(computerName, 30);
         hostnameText.setEditable(false);
         hostnameText.addMouseListener(new CopyPasteDude(hostnameText));

         statusLabel = new JLabel("");
         JLabel warning = new JLabel("PLEASE read the registration instructions VERY carefully using the Help button");

         int offsetWidth = 5;
         int width = 0;
         // Each row label is padded to the widest label plus offsetWidth, so the three text fields
         // line up. For example, with labels 70, 100 and 90 pixels wide, width is 100, and the
         // Username strut is 5 - 70 + 100 = 35, so its field starts 105 pixels in.
         width = Math.max(tl2.getPreferredSize().width, tl1.getPreferredSize().width);
         width = Math.max(width, regKeyLabel.getPreferredSize().width);

         Container iconContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));
         iconContainer.add(iconButton);
         iconContainer.add(versionLabel);

         Container cc = new JPanel(new FlowLayout(FlowLayout.CENTER));
         cc.add(companyLabel);
         cc.add(copyrightLabel);

         Container c2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         c2.add(websiteLabel);

         Container c3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         c3.add(warning);

         Container as1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         as1.add(tl1);
         as1.add(Box.createHorizontalStrut((offsetWidth - tl1.getPreferredSize().width) + width));
         as1.add(usernameText);

         Container as2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         as2.add(tl2);
         as2.add(Box.createHorizontalStrut((offsetWidth - tl2.getPreferredSize().width) + width));
         as2.add(hostnameText);

         Container as3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         as3.add(regKeyLabel);
         as3.add(Box.createHorizontalStrut((offsetWidth - regKeyLabel.getPreferredSize().width) + width));
         as3.add(regKeyText);

         Container as4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         as4.add(okButton);
         as4.add(helpButton);
         as4.add(closeButton);
         as4.add(purchaseButton);

         //============= Status area
         JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
         statusPanel.add(statusLabel);
         statusPanel.setBorder(BorderFactory.createTitledBorder(""));

         JPanel c4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         c4.add(warning1Label);

         // ---------- Body ----------------
         Container body = new JPanel(new GridLayout(9, 1, 0, 0));
         body.add(cc);
         body.add(c2);
         body.add(as1);
         body.add(as2);
         body.add(as3);
         body.add(as4);
         body.add(statusPanel);
         body.add(new JLabel(""));
         body.add(c3);

         //======  LISTENERS
         okButton.addActionListener(this);
         closeButton.addActionListener(this);
         purchaseButton.addActionListener(this);
         helpButton.addActionListener(this);

         //============ Populate with text
         NextRunTime.parseRegData();
         regKeyText.setText(registrationKey);

         //------  window
         this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               selectedClose();
            }
         });

         getContentPane().add(iconContainer, BorderLayout.NORTH);
         getContentPane().add(body, BorderLayout.CENTER);

         pack();
         setIconImage(Globals_GUI.getApplicationImage());
         UtilityMethodsGui.centerMe(this);
         show();

         // Reset per dialog, so each new window allows three more attempts.
         failedAttempts = 0;
      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //------------------
   public void actionPerformed(ActionEvent e) {
      String ac = e.getActionCommand();

      if (ac.equals(messages.getString("close"))) {
         selectedClose();
      } else if (ac.equals("Enter Key")) {
         selectedSave();
      } else if (ac.equals(messages.getString("help"))) {
         HelpFile.helpFile("RegistrationHelp");
      } else if (ac.equals("Purchase")) {
         OpenBrowser.displayURL("http://www.vendor.example");
      }
   }

   //------------------
   public void selectedClose() {
      dispose(); //  dispose only THIS window
   }


   //------------------
   public void selectedSave() {
      // A valid key is persisted, announced and reported, and the window closes. An invalid key
      // clears registrationKey and counts a failed attempt.
      try {
         String userKey = regKeyText.getText().trim();
         if (isValidCode(Globals.program, userKey)) {
            registrationSuccess(userKey);
            statusLabel.setText(messages.getString("goodLabel"));
            
            JOptionPane.showMessageDialog(null, congratMsg, "Congratulations",
                  JOptionPane.INFORMATION_MESSAGE);

            // Only a completed post marks the registration as reported; otherwise isRegistered
            // retries the post on later calls.
            if (postInformation(postRegisterMode)) {
               Globals.posted = true;
               Globals.writeUserSettings();
            }

            dispose();
         } else {
            statusLabel.setText(messages.getString("badLabel"));
            registrationKey = "";
            failedAttempts++;

            // Third failure: after failedAttempts reaches 3 the dialog warns and ends the whole
            // JVM, not just this window.
            if (failedAttempts > 2) {
               JOptionPane.showMessageDialog(null,
                  "User Interface is shutting down. 3 Failed registration attempts",
                  "Invalid Code", JOptionPane.ERROR_MESSAGE);
               System.exit(0);
            }
         }
      } catch (Exception e) {
         Log.debug(e);
      }
   }


   //-------------
   public static void registrationSuccess(String userKey) {
      // The settings are written before the engine messages so that the engine rereads the new
      // values when it reloads.
      try {
         Globals.writeUserSettings();
         writeSettings();
         // tell the engine to reload registration and schedule data

         UtilityMethods.sendEngineServerMsg("ReloadRegSettings");
         UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //------------
   public static boolean isValidCode(
                                     String thisProgram, String userSoftwareType) {
      boolean isValid = false;
      try {
         String thisprog = "automize";
         if (thisProgram.equals("AbleFtp")) {
            thisprog = "ableftp";
         }
         if (thisProgram.equals("JaSFtp")) {
            thisprog = "jasftp";
         }

         String hostname = InetAddress.getLocalHost().getHostName();
         String username = System.getProperty("user.name");

         if (isValidCode(userSoftwareType, thisprog, username, hostname)) {
            Globals.registeredUsername = username;
            Globals.softwareType = userSoftwareType;
            registrationKey = userSoftwareType;
            isValid = true;
         }

         else if ((Globals.registeredUsername.length() > 0) && isValidCode(userSoftwareType, thisprog, Globals.registeredUsername, hostname)) {
            registrationKey = userSoftwareType;
            Globals.softwareType = userSoftwareType;
            isValid = true;
         }

      } catch (Exception e) {
         Log.debug(e);
      }
      return isValid;
   }

   //--------------
   // the key is valid when it contains the code derived from program, user, version and host
   private static boolean isValidCode(
                                      String thisProgram, String thisprog, String username, String hostname) {
      boolean isValid = false;
      try {
         // The seed joins product code, username, version code and host name in that order, so a
         // key is tied to all four. The check passes if the key contains the decoded string for
         // this seed anywhere, ignoring case.
         String seed = thisprog + username + currentVersionCode + hostname;
         String password = UtilityMethods.decodePassword("***" + seed);
         if (thisProgram.toLowerCase().indexOf(password.toLowerCase()) > -1) {
            isValid = true;
         }
         
      } catch (Exception e) {
         Log.debug(e);
      }
      return isValid;
   }

   //------------
   public static void writeSettings() {
      try {
         new File(regFile).createNewFile();
         ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(regFile));
         o.writeObject(installDate);
         o.writeObject(expireDate);
         o.writeObject(warningDate);
         o.close();
      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //------------
   public static void readSettings() {
      try {
         File f = new File(regFile);
         // createNewFile returns true only when the file did not exist. A first run therefore
         // starts new trial dates, and so does any read or cast failure in the catch below.
         if (f.createNewFile() == true) {
            initializeSettings();
            return;
         }
         //------ otherwise if the file already exists
         ObjectInputStream i = new ObjectInputStream(new FileInputStream(f));
         installDate = (Date) i.readObject();
         expireDate = (Date) i.readObject();
         warningDate = (Date) i.readObject();
         i.close();
      } catch (Exception e) {
         initializeSettings();
         Log.debug(e);
      }
   }

   //-----------
   public static void initializeSettings() {
      // Both calendars start at the current time, so the expiry and warning dates are counted from
      // the moment this runs, and installDate is the same moment.
      try {
         installDate = new Date();
         GregorianCalendar c1 = new GregorianCalendar();
         GregorianCalendar c2 = new GregorianCalendar();

         c1.add(trialFreq, trialPeriod);
         expireDate = c1.getTime();

         c2.add(trialFreq, warningPeriod);
         warningDate = c2.getTime();
         
         writeSettings();

         // The install is only marked reported, and saved, if the post completes; otherwise
         // isRegistered tries again later.
         if (postInformation(postInstallMode)) {
            Globals.installed = true;
            Globals.writeUserSettings();
         }

      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //-----------
   public static void parseRegData() {
      try {
         DateFormat df = DateFormat.getDateInstance();

         if (isRegistered()) {
            statusLabel.setText(messages.getString("registeredVersion"));
         } else {
            statusLabel.setText(
                                messages.getString("unregisteredVersion") + ". Expires: " +
               df.format(expireDate));
         }

      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //============= GLOBAL ACCESS
   public static boolean isRegistered() {
      try {
         boolean isGood = NextRunTime.isValidCode(Globals.program, Globals.softwareType);
         
         if (isGood && !Globals.posted) {
            if (postInformation(postRegisterMode)) {
               Globals.posted = true;
               Globals.writeUserSettings();
            }
         }

         if (!Globals.installed) {
            if (postInformation(postInstallMode)) {
               Globals.installed = true;
               Globals.writeUserSettings();
            }
         }

         return isGood;
      } catch (Exception e) {
         Log.debug(e);
         return false;
      }
   }

   //--------------------
   static class PostInformation extends Authenticator {
      String postCgi;
      private final NextRunTime owner;

      public PostInformation(NextRunTime thisOwner, String mode) {
         owner = thisOwner;

         postCgi = "http://www.vendor.example/cgi-bin/installs.cgi";
         
         try {
            String date = DateFormat.getDateTimeInstance().format(new Date());
            String[] keys = {
               "date",
               "mode",
               "program",
               "version",
               "key",
               "computer",
               "ip",
               "username",
               "os",
            };

            String[] values = {
               date,
               mode,
               Globals.program,
               messages.getString("versionLabel"),
               Globals.softwareType,
               InetAddress.getLocalHost().getHostName(),
               InetAddress.getLocalHost().getHostAddress(),
               System.getProperty("user.name"),
               System.getProperty("os.name"),
            };

            // Sets the JVM-wide default authenticator, which affects every later URL connection in
            // the process.
            Authenticator.setDefault(this);

            // Proxy settings go into JVM-wide system properties, and only when the user setting is
            // exactly "true".
            if (Globals.httpProxyEnable.equals("true")) {
               System.getProperties().put("proxySet", Globals.httpProxyEnable);
               System.getProperties().put("proxyHost", Globals.httpProxyServer);
               System.getProperties().put("proxyPort", Globals.httpProxyPort);
            }

            URL url = new URL(postCgi);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);

            for (int i = 0; i < keys.length; i++) {
               connection.setRequestProperty(keys[i], values[i]);
            }
            return;

         } catch (Exception e) {
            Log.debug(e);
         }
      }
   }

   //--------------------
   public static boolean runPermit() {
      try {
         if (isRegistered()) {
            return true;
         }

         Calendar todaysDate = new GregorianCalendar();
         Calendar expDate = new GregorianCalendar();
         expDate.setTime(expireDate);

         if (todaysDate.after(expDate)) {
            return false;
         }

         return true;

      } catch (Exception e) {
         Log.debug(e);
         return true;
      }
   }

   //--------------------
   public static boolean expireWarning() {
      try {
         if (isRegistered()) {
            return false;
         }

         if (isRegistered()) {
            return false;
         }

         Calendar todaysDate = new GregorianCalendar();
         Calendar warnDate = new GregorianCalendar();
         warnDate.setTime(warningDate);

         if (todaysDate.after(warnDate)) {
            return true;
         }

         return false;

      } catch (Exception e) {
         Log.debug(e);
         return false;
      }
   }

   //===============================
   public static boolean postInformation(String mode) {
      String postCgiPerl = "http://www.vendor.example/cgi-bin/installs.pl";

      try {
         String date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL).format(new Date());

         // An empty or null time zone or country becomes "null", so every field has a value and
         // the tab-separated record keeps a fixed column count.
         String tz = TimeZone.getDefault().getDisplayName(Locale.US);
         if (tz == null) tz = "null";
         if (tz.equals("")) tz = "null";
         
         String country = Locale.getDefault().getDisplayCountry(Locale.US);
         if (country == null) country = "null";
         if (country.equals("")) country = "null";
         
         String[] keys = {
            "date",
            "mode",
            "program",
            "version",
            "key",
            "computer",
            "ip",
            "username",
            "os",
            "timezone",
            "country",
            "future",
         };

         String[] values = {
            date,
            mode,
            Globals.program,
            messages.getString("versionLabel"),
            Globals.softwareType,
            InetAddress.getLocalHost().getHostName(),
            InetAddress.getLocalHost().getHostAddress(),
            System.getProperty("user.name"),
            System.getProperty("os.name"),
            tz,
            country,
            "future",
         };
      
         
         // Builds two forms in one pass: postField2 gets the raw values separated by tabs for the
         // local file, and postField gets key=value pairs with URL-encoded values for the request
         // body. The raw value is appended before it is replaced by its encoded form.
         String postField2 = "";
         String postField = "";
         for (int i=0;i < keys.length;i++) {
            postField2 += values[i] + "\t";
            values[i] = URLEncoder.encode(values[i]);
            postField += keys[i] + "=" + values[i] + "&";
         }

         // Trims the trailing separator from each: "date=x&mode=Install&" becomes
         // "date=x&mode=Install", and the last tab is removed likewise.
         postField = postField.substring(0, postField.length() - 1);
         postField2 = postField2.substring(0, postField2.length() - 1);
         
         postField2 = postField2 + Globals.line;        

         //---------------------------------
         // append to file first if possible
         String pathToFile = "inputs" + File.separator + "installs.jsd";
         File f = new File(pathToFile);
         if (!f.exists()) { 
            f.createNewFile();
         }
         BufferedWriter bw = new BufferedWriter(new FileWriter(pathToFile, true));
         bw.write(postField2);
         bw.close();
         
      
         //============ Post to website =============
         Authenticator.setDefault(new PostInformation(null, mode));
         
         if (Globals.httpProxyEnable.equals("true")) {
            System.getProperties().put("proxySet", Globals.httpProxyEnable);
            System.getProperties().put("proxyHost", Globals.httpProxyServer);
            System.getProperties().put("proxyPort", Globals.httpProxyPort);
         }
         
         URL url = new URL(postCgiPerl);
         URLConnection connection = url.openConnection();
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setUseCaches(false);
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         // Sends the URL-encoded pairs as the POST body; the form content type set above tells the
         // server how to parse them.
         DataOutputStream out = new DataOutputStream(connection.getOutputStream());
         out.writeBytes(postField);
         out.flush();
         out.close();

         InputStream in = connection.getInputStream();
         byte buf[] = new byte[1000000];
         int readBytes;

         while ((readBytes = in.read(buf)) != -1);
         in.close();

         return true;
         
      } catch (Exception e) {
         Log.debug(e);
         return false;
      }
   }
}
