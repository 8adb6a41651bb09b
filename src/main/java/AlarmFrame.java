/*
 * Plays an alarm sound for a set time in a small window with a stop button. The constructor reads
 * par[1] as the sound name, par[2] as a count and par[3] as its unit. It shows the window, loops
 * images/<name>.wav from the working directory, and then sleeps on the calling thread for the
 * whole duration before stopping the clip and disposing. exitCode becomes 1 when any step throws;
 * the stop button and closing the window end the sound early.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class AlarmFrame extends JFrame
							   implements ActionListener
{
	
		
	static ResourceBundle  messages = Globals.messages; 
	AudioClip audioClip;
	JButton stopButton;
	String [] par; 
	int exitCode;  
	
	/**
	 * Constructor.
	 * @param par The parameters in string array format
	 */
	public AlarmFrame (String[] par) {
		
	  	
		try {
			
			long alarmDuration = 0l;
			
			long counter = 0l;
			long halfSecond = 0l;
			
			exitCode = 0;
			
			String [] temp = par;
			
			//1-media, 2-duration, 3-time units (min)
				
			String media = temp[1];
			
	      
	           //Get the duration
        	
			alarmDuration = Long.parseLong(temp[2]);
			

			//Find out whether duration is minutes or seconds
				
				
			if (temp[3].equals(messages.getString("minute")) ) {
             	// Only the localized minute text selects minutes and any other unit counts as
             	// seconds, so "2" gives 120000 ms with minutes and 2000 ms otherwise.
             	alarmDuration = (alarmDuration * 60 * 1000); 
			} else {
				alarmDuration = alarmDuration * 1000;
			}//end if-else check min/sec
	   	
			
			setTitle (messages.getString("alarmTask"));
			setBounds (new Rectangle (0,0,250,200));
			
			
			
			//Show the stop button
			
	        getContentPane().setLayout(new BorderLayout (10,10));
			
			
			JPanel timerPanel = new JPanel (new GridLayout (1,1,10, 20));
			

			stopButton  = new JButton (messages.getString("stop"));
		
			timerPanel.add(stopButton);
		
			stopButton.addActionListener(this);
		
			getContentPane().add(timerPanel, BorderLayout.CENTER);
				
			UtilityMethodsGui.centerMe(this);
			
            setIconImage (Globals_GUI.getApplicationImage());
        
            show();
		
		//Trigger alarm
			
            String url;
			

			// With a sound name X this builds file:<user.dir>/images/X.wav, so the .wav file must
			// sit in an images folder under the working directory.
			url ="file:" + System.getProperty("user.dir") 
				+ File.separator + "images" + 
				File.separator + media + ".wav";
			
			
			audioClip = Applet.newAudioClip (new URL(url));
			
            audioClip.loop();
	
			addWindowListener(new WindowAdapter() {
				
				//Handle the close-window event
					
				public void windowClosing (WindowEvent event) {
					audioClip.stop();
					
				}//end windowClosing

			});//end addWindowListener
			
			// The constructor does not return until this sleep ends, so code reading exitCode
			// right after construction sees the final value.
			Thread.sleep(alarmDuration);
			
			audioClip.stop();
								
		} catch (Exception e) {
			Log.debug (e);
			exitCode = 1;
		}//end try-catch
		
	    dispose(); 
			
	}//end constructor

	
	public void actionPerformed (ActionEvent e) {

	    audioClip.stop();
		
		exitCode = 0;
		
		dispose();
				
	}//end actionPerformed
	
}
