/*
 * Provides a window for making and managing SSH2 key files with the sshtools library: generating
 * an RSA or DSA key pair, changing a private key's passphrase, and converting a public key file to
 * OpenSSH or SECSH format. KeyGenPanel supplies the chosen action code and the field values.
 * actionPerformed checks these values on the event thread, asking for confirmation or rejecting
 * bad input, and then runs the chosen operation on a new thread while a ProgressMonitor shows
 * progress notes. Results and errors appear in message dialogs. Started through main, the window
 * exits the JVM when closed; created from the application, it only disposes itself.
 */
import com.sshtools.ssh.components.SshKeyPair;
import com.sshtools.publickey.SshKeyPairGenerator;
import com.sshtools.publickey.SshPrivateKeyFile;
import com.sshtools.publickey.SshPrivateKeyFileFactory;
import com.sshtools.publickey.SshPublicKeyFile;
import com.sshtools.publickey.SshPublicKeyFileFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

//utility of generating public/private DSA and RSA keys

class KeyGen extends JFrame implements ActionListener {
  static ResourceBundle messages = Globals.messages;

  KeyGenPanel keygen;
  JButton close;
  JButton generate;
  JButton help;
  /**
   * Set only by main; it decides whether closing the window also ends the JVM.
   */
  static boolean external = false;

  //entry point for standalone use
  public static void main(String args[]) {
    try {
      Globals.programGUI = "Automize";
      Globals.loadStartupData("admin");
      external = true;
      new KeyGen();
    }
    catch(Exception e) {
      Log.debug(e);
    }
  }

  //constructor for app usage
  public KeyGen() {
    super("ssh2 - private/public key generator");
    setIconImage(Globals_GUI.getApplicationImage());
    keygen = new KeyGenPanel();
    Container buttonPanel = new JPanel(new FlowLayout());
    generate = new JButton("Generate");
    generate.addActionListener(this);
    generate.setMnemonic('g');
    // Pressing Enter anywhere in the window triggers Generate.
    getRootPane().setDefaultButton(generate);
    close = new JButton("Close");
    close.addActionListener(this);
    close.setMnemonic('c');
    help = new JButton("Help");
    help.addActionListener(this);
    help.setMnemonic('h');
    buttonPanel.add(generate);
    buttonPanel.add(close);
    buttonPanel.add(help);
    Container flowpanel = new JPanel(new FlowLayout());
    flowpanel.add(buttonPanel);
    JPanel p=new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    p.add(keygen, BorderLayout.CENTER);
    p.add(flowpanel, BorderLayout.SOUTH);
    getContentPane().setLayout(new GridLayout(1,1));
    getContentPane().add(p);
    // Closing the window from its frame behaves the same as the Close button.
    addWindowListener( new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
        if(external) {
          System.exit(0);
        }
      }
    } );
    pack();
    UtilityMethodsGui.centerMe(this);
    setVisible(true);
  }

  // actions: 0 generate key, 1 change passphrase, 2 and 3 convert key
  public void actionPerformed(ActionEvent e) {
    // Close and Help are handled before any field is read, so they work even when the panel's
    // input is invalid.
    if (e.getSource()==close) {
      dispose();
      if(external)
        System.exit(0);
      return;
    }
    if(e.getSource()==help) {
      HelpFile.helpFile(messages.getString("ssh2Keygen"));
      return;
    }

    // Get the values
    String newpassphrase = new String(keygen.getNewPassphrase()).trim();
    // Both passphrases are trimmed. They are declared final so the worker Runnable can use them.
    final String oldpassphrase = new String(keygen.getOldPassphrase()).trim();

    // Only generating (0) and changing a passphrase (1) use the new passphrase. An empty one needs
    // confirmation, and answering anything but Yes cancels the action.
    if (keygen.getAction()==0
    ||  keygen.getAction()==1) {
      if (newpassphrase.length()==0) {
        if (JOptionPane.showConfirmDialog(this, "Passphrase is empty. Are you sure?",
        "Empty Passphrase", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
          return;
      }
    }

    final File inputfile = new File(keygen.getInputFilename());
    final File outputfile = new File(keygen.getOutputFilename());
    // The public key path is the output name plus ".pub", the same path that generateKeyPair
    // writes.
    final File pubOutputfile = new File(keygen.getOutputFilename()+".pub");

    // Check validity
    if (keygen.getAction()==2
    ||  keygen.getAction()==3
    ||  keygen.getAction()==0)
      if (keygen.getOutputFilename().length()==0) {
        // Generating and both conversions need an output name; an existing output file must be
        // confirmed and must be writable. Changing a passphrase skips these checks because it
        // writes back over the input file.
        JOptionPane.showMessageDialog(this,"No Output file supplied.","Error",
                                              JOptionPane.ERROR_MESSAGE);
        return;
      }
      else {
        if (outputfile.exists()) {
          if (JOptionPane.showConfirmDialog(this,"Output file "+outputfile.getName()+" exists. Are you sure?",
                                            "File exists",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
            return;
        }
        if (outputfile.exists()) {
          if (!outputfile.canWrite()) {
            JOptionPane.showMessageDialog(this,
                                          "Output file "+outputfile.getName()+" can not be written.",
                                          "Unwriteable file",JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }
    if (keygen.getAction()==2
    ||  keygen.getAction()==3)
      if (keygen.getInputFilename().length()==0) {
        // Only the conversions check the input name here. For action 1, an empty name surfaces
        // later as an error dialog when the file cannot be opened.
        JOptionPane.showMessageDialog(this,"No Input file supplied.","Error",
                                              JOptionPane.ERROR_MESSAGE);
        return;
      }
    // Generating also writes the .pub file, so an existing unwritable one stops the action before
    // any key is made.
    if (keygen.getAction()==0)
      if (pubOutputfile.exists())
        if (!pubOutputfile.canWrite()) {
          JOptionPane.showMessageDialog(this,
                                        "Public key file "+pubOutputfile.getName()+" can not be written.",
                                        "Unwriteable file",JOptionPane.ERROR_MESSAGE);
          return;
        }

    // The monitor gets a 0 to 100 range and zero decision and popup delays; the worker only
    // changes its note text.
    final ProgressMonitor monitor = new ProgressMonitor(this, "Generating keys", "Generating",0, 100);
    monitor.setMillisToDecideToPopup(0);
    monitor.setMillisToPopup(0);

    // The work runs off the event thread so the window stays responsive. Any exception, including
    // the RuntimeException from generateKeyPair, becomes an error dialog showing its message. The
    // finally block closes the monitor on both paths.
    Runnable r = new Runnable()
      {
        public void run() {
          try
          {
            if (keygen.getAction()==1) 
            {
              monitor.setNote("Changing passphrase");
              
              changePassphrase(inputfile, oldpassphrase, newpassphrase);
                               
              monitor.setNote("Complete");
              
              JOptionPane.showMessageDialog(KeyGen.this, "Passphrase changed", 
                "Passphrase changed", JOptionPane.INFORMATION_MESSAGE);
            }
            else 
              if (keygen.getAction()==2) 
            {
              monitor.setNote("Converting key file");
              SshPublicKeyFileFactory.convertFile(inputfile, SshPublicKeyFileFactory.OPENSSH_FORMAT, outputfile);
              monitor.setNote("Complete");

              JOptionPane.showMessageDialog(KeyGen.this, "Key converted", "Key converted", 
                JOptionPane.INFORMATION_MESSAGE);
            }
            else 
              if (keygen.getAction()==3) 
            {
              monitor.setNote("Converting key file");
              SshPublicKeyFileFactory.convertFile(inputfile, SshPublicKeyFileFactory.SECSH_FORMAT, outputfile);
              monitor.setNote("Complete");

              JOptionPane.showMessageDialog(KeyGen.this, "Key converted", "Key converted", 
                JOptionPane.INFORMATION_MESSAGE);
            }
            else 
            {
              monitor.setNote("Creating generator");
              
              monitor.setNote("Generating");
              // Actually generate the key
              generateKeyPair(keygen.getType(), 
                              keygen.getBits(), 
                              keygen.getFormat(),
                              outputfile.getAbsolutePath(), 
                              newpassphrase);

              monitor.setNote("Complete");
              
              JOptionPane.showMessageDialog(KeyGen.this, "Key generated to "+
                outputfile.getName(), "Complete", JOptionPane.INFORMATION_MESSAGE);
            }
          }
          catch (Exception e) 
          {
            JOptionPane.showMessageDialog(KeyGen.this, e.getMessage(), "Error", 
              JOptionPane.ERROR_MESSAGE);
          }
          finally
          {
            monitor.close();
          }
        }
      };
      // actionPerformed returns as soon as the worker thread starts.
      new Thread(r).start();
  }

  

  /**
   * The PrintWriter flushes automatically on println, so the content and a line separator reach
   * the stream before the finally block closes it, even when the write fails.
   */
  private void writeString(File file, String content) throws IOException {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
      PrintWriter temp = new PrintWriter(out, true);
      temp.println(content);
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  // The same key is written back over f under the new passphrase; f.pub is left as it is. A wrong
  // old passphrase throws, which the caller shows as an error.
  void changePassphrase(File f, String oldpassphrase, String newpassphrase) throws Exception
  {
    SshPrivateKeyFile pk = SshPrivateKeyFileFactory.parse(new FileInputStream(f));
    pk.changePassphrase(oldpassphrase, newpassphrase);
    // Opening the stream empties the file. This happens only after changePassphrase has succeeded,
    // so a wrong old passphrase leaves the original file intact.
    FileOutputStream out = new FileOutputStream(f);
    out.write(pk.getFormattedKey());
    out.close();
  }

  /**
   * Writes the public key to filename plus ".pub" first, then the private key to filename. Any
   * failure is logged and passed on to the caller as an unchecked exception.
   */
  void generateKeyPair(String keytype, int bits, String format, String filename,
    String passphrase) 
  {
    try 
    {
      // RSA is used unless the type equals "DSA" exactly, including case.
      String algorithm = SshKeyPairGenerator.SSH2_RSA;
      if (keytype.equals("DSA")) 
        algorithm = SshKeyPairGenerator.SSH2_DSA;
      
      // The format names SECSH and SSH1 map to library format codes. Any other name leaves both
      // the public and private codes at 0, and SSH1 sets the private code to 3.
      int pubformat = 0;
      if (format.equals("SECSH")) 
        pubformat = SshPublicKeyFileFactory.SECSH_FORMAT;
      
      if (format.equals("SSH1")) 
        pubformat = SshPublicKeyFileFactory.SSH1_FORMAT;
      
      int priformat = 0;  // default value
      if (format.equals("SECSH")) 
        priformat = SshPrivateKeyFileFactory.SSHTOOLS_FORMAT;
      
      if (format.equals("SSH1")) 
        priformat = 3;
        
      // The key size requested in the panel is passed to the generator as is.
      SshKeyPair pair = SshKeyPairGenerator.generateKeyPair(algorithm,bits);

      // Write the public key
      SshPublicKeyFile pub = SshPublicKeyFileFactory.create(pair.getPublicKey(), "Comment", pubformat);
      // Written and closed before the private key is created, so if a later step fails the .pub
      // file stays on disk.
      FileOutputStream out = new FileOutputStream(filename+".pub");
      out.write(pub.getFormattedKey());
      out.close();

    // Write the private key
      SshPrivateKeyFile pk = SshPrivateKeyFileFactory.create(pair, passphrase, "Comment", priformat);
      // The private key was encrypted with the passphrase when it was created, and this write
      // replaces any existing file at filename.
      out = new FileOutputStream(filename);
      out.write(pk.getFormattedKey());
      out.close();
    } 
    catch (Exception e) 
    {
      Log.debug(e); 
      // Rethrown as an unchecked exception with the same message, so the worker's error dialog
      // shows the original text.
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
