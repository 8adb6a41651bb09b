/*
 * Shows a borderless tip window whose tips are read once from tips.txt in the inputs folder into a
 * static array shared by every instance. The constructor builds the text area and a button row,
 * positions and packs the window, then shows it. The next-tip button steps through the lines using
 * Globals.tipNum, wrapping back to the first line after the last. Closing copies the startup
 * checkbox into Globals.startupTips, writes the user settings and disposes the window.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;

public class Splash extends JFrame implements ActionListener {

	static ResourceBundle messages = Globals.messages;
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JWindow window = new JWindow();
	JLabel label = new JLabel(Globals_GUI.getDynamicIcon());
	JCheckBox startupBox = new JCheckBox(messages.getString("startupTipLabel"));
	JTextArea tipLabel;

	JButton nextTip = new JButton(messages.getString("nextTip"));
	JButton cancel = new JButton(messages.getString("close"));
	static String[] tips = new String[100];
	static int totalLines = 0;

	static {
		try {
			BufferedReader in =
				new BufferedReader(new FileReader("inputs"+File.separator+"tips.txt"));
			String str;
			while ((str = in.readLine()) != null) {
				// The array starts with 100 slots and doubles when it is full, so reading the
				// 101st line grows it to 200; totalLines counts only the lines actually read.
				if (totalLines == tips.length) {
					tips = Arrays.copyOf(tips, tips.length * 2);
				}
				tips[totalLines] = str;
				totalLines++;
			}
		}
		catch (FileNotFoundException e) {
			// A missing or unreadable file is only logged, leaving totalLines at however many
			// lines were read before the failure.
			Log.debug(e);
		}
		catch (IOException e) {
			Log.debug(e);
		}
	}

	public Splash() {
		CompoundBorder cmpBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createLoweredBevelBorder());

		tipLabel = new JTextArea(6, 40);
		// Sets the first tip before the area is styled, so tipLabel must already exist from the
		// line above.
		showNextTip();
		tipLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		tipLabel.setLineWrap(true);
		tipLabel.setWrapStyleWord(true);
		tipLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
		tipLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		tipLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		JPanel subPanel = new JPanel(new FlowLayout());

		subPanel.add(startupBox);
		subPanel.add(nextTip);
		subPanel.add(cancel);
		subPanel.add(label);

		panel.add(tipLabel, BorderLayout.CENTER);
		panel.add(subPanel, BorderLayout.SOUTH);
		panel.setBorder(cmpBorder);

		window.getContentPane().add(panel, BorderLayout.CENTER);
		centerWindow();
		window.pack();

		// The checkbox mirrors the saved preference and is written back in dispose.
		startupBox.setSelected(Globals.startupTips);

		cancel.addActionListener(this);
		nextTip.addActionListener(this);

		window.show();
		window.toFront();
	}

	/**
	 * Closes only the tip window, after storing the checkbox state and persisting settings.
	 */
	public void dispose() {
		Globals.startupTips = startupBox.isSelected();
		Globals.writeUserSettings();
		window.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		String actionPerformed = e.getActionCommand();
		// A JButton's default action command is its text, so each button is recognised by
		// comparing against the same localized label it was built with.
		if (actionPerformed.equals(messages.getString("close"))) {
			dispose();
		}
		if (actionPerformed.equals(messages.getString("nextTip"))) {
			showNextTip();
		}
	}

	private void showNextTip() {
		// Wraps once the index passes the last loaded line: with three tips and tipNum 3, it
		// resets to 0, shows tips[0] and leaves tipNum at 1, so the global always holds the index
		// of the next tip.
		if (Globals.tipNum >= totalLines) {
			Globals.tipNum = 0;
		}
		tipLabel.setText(tips[Globals.tipNum]);
		Globals.tipNum++;
	}

	private void centerWindow() {
		Dimension screen = toolkit.getScreenSize();
		Dimension logoSize = label.getPreferredSize();
		Dimension tipSize = tipLabel.getPreferredSize();
		int width = 0;
		int height = 0;
		// Width is the wider of the logo and the text area, and height is their sum; on a
		// 1920x1080 screen a 500x300 block is placed at (710, 390).
		if (logoSize.width > tipSize.width) {
			width = logoSize.width;
		}
		else {
			width = tipSize.width;
		}
		height = logoSize.height + tipSize.height;

		window.setLocation(
			(screen.width / 2) - (width / 2),
			(screen.height / 2) - (height / 2));
		window.pack();
	}
}
