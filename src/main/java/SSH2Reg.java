/*
 * Builds and shows a key-entry window from its constructor: a label and text field, prefilled from
 * Globals.ssh2RegKey, above Save, Help and Close buttons. Clicks reach actionPerformed, which
 * tells the buttons apart by their localized labels. Save writes the user settings and asks the
 * engine server to reload them before closing. Close and the window's close box only dispose this
 * window.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SSH2 add-on key window. The key entered is stored in the ssh2RegKey setting as typed (trimmed);
 * nothing checks it.
 */
public class SSH2Reg extends JFrame implements ActionListener {
   static ResourceBundle messages = Globals.messages;

   JButton saveButton;
   JButton closeButton;
   JButton helpButton;
   JLabel regKeyLabel;
   JTextField regKeyText;

   //------------
   public SSH2Reg() {
      try {
         // ResourceBundle.getString throws when a key is missing; the catch below then logs it,
         // and the window is never shown.
         setTitle(messages.getString("ssh2Reg"));
         setBounds(new Rectangle(0, 0, 450, 150));
         getContentPane().setLayout(new BorderLayout(10, 0));

         saveButton = new JButton(messages.getString("save"));
         helpButton = new JButton(messages.getString("help"));
         closeButton = new JButton(messages.getString("close"));

         regKeyLabel = new JLabel(messages.getString("regKeyLabel"), JLabel.RIGHT);
         regKeyText = new JTextField(30);
         regKeyText.addMouseListener(new CopyPasteDude(regKeyText));

         int offsetWidth = 5;

         Container as1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
         as1.add(regKeyLabel);
         as1.add(Box.createHorizontalStrut(offsetWidth));
         as1.add(regKeyText);

         Container as2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
         as2.add(saveButton);
         as2.add(helpButton);
         as2.add(closeButton);

         // ---------- Body ----------------
         Container body = new JPanel(new GridLayout(2, 1, 0, 0));
         body.add(as1);
         body.add(as2);

         //======  LISTENERS
         saveButton.addActionListener(this);
         closeButton.addActionListener(this);
         helpButton.addActionListener(this);

         //============ Populate with text
         regKeyText.setText(Globals.ssh2RegKey);

         //------  window
         this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               selectedClose();
            }
         });

         getContentPane().add(body, BorderLayout.CENTER);

         pack();
         setIconImage(Globals_GUI.getApplicationImage());
         UtilityMethodsGui.centerMe(this);
         show();
      } catch (Exception e) {
         Log.debug(e);
      }
   }

   //------------------
   public void actionPerformed(ActionEvent e) {
      String ac = e.getActionCommand();

      // Matching goes by label text, so every branch depends on the same bundle key used to label
      // its button.
      if (ac.equals(messages.getString("close"))) {
         selectedClose();
      } else if (ac.equals(messages.getString("save"))) {
         selectedSave();
      } else if (ac.equals(messages.getString("help"))) {
         HelpFile.helpFile("ssh2AddonInfo");
      }
   }

   //------------------
   public void selectedClose() {
      dispose(); //  dispose only THIS window
   }

   //------------------
   public void selectedSave() {
      try {
         // stored only; the key is not checked anywhere
         Globals.ssh2RegKey = regKeyText.getText().trim();
         // Written before the reload message, so the engine reads the new key. If this throws,
         // Globals already holds the key but the window stays open.
         Globals.writeUserSettings();
         UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
         // Reached only when both the write and the message succeed.
         dispose();
      } catch (Exception e) {
         Log.debug(e);
      }
   }
}
