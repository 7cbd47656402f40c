/*
 * Wraps one iFlytek speech synthesizer behind a lazily created singleton that configures it, lists
 * installed Chinese voices and drives speak, pause, resume and stop. initDdtts must run before any
 * control call, since each one returns early while the synthesizer is null. Text given before the
 * engine reports ready is held in lastText and replayed by TtsInitListener. Playback events come
 * back through TtsSynthesizerListener to an optional SpeakProgressListener. Static speaking and
 * stopped flags hold the play state for the static queries, and the notification helper is kept in
 * step with them.
 */
package com.dangdang.tts;

import android.content.Context;
import android.text.TextUtils;

import com.dangdang.reader.dread.config.TtsConfig;
import com.dangdang.reader.dread.data.TtsVoice;
import com.dangdang.reader.dread.util.TtsNotification;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TtsManager
{
    /**
     * Callbacks relayed by TtsSynthesizerListener: onSpeakBegin when speech starts, the three
     * progress ints passed through unchanged, and onCompleted with the engine's error argument.
     */
    public interface SpeakProgressListener
    {
        public abstract void onSpeakBegin();

        public abstract void OnSpeakProgressChange(int i, int j, int k);

        public abstract void onCompleted(SpeechError speecherror);
    }
    
    /**
     * Both ids are set to -1 by the synthesizer listener when speech begins.
     */
    int speakId;
    int pendingSpeakId;
    SpeakProgressListener progressListener;
    /**
     * Last text given to startSpeaking; the init callback and repeatSpeaking replay it.
     */
    String lastText;
    /**
     * Set only by TtsInitListener on init code 0; until then startSpeaking stores text without
     * speaking.
     */
    boolean initialized;
    private SynthesizerListener synthesizerListener;
    private InitListener initListener;
    private SpeechSynthesizer synthesizer;
    private static TtsManager instance;
    /**
     * The flags encode the state: playing is speaking true and stopped false, paused is both
     * false, stopped is speaking false and stopped true.
     */
    private static boolean speaking = false;
    static boolean stopped = true;

    /**
     * destroy clears instance, so a later call builds a new manager whose synthesizer stays null
     * until initDdtts runs again.
     */
    public static synchronized TtsManager getDdtts()
    {
        if(instance == null)
            instance = new TtsManager();
        return instance;
    }

    private TtsManager()
    {
        // Each listener keeps a back-reference to this manager so it can write its package-private
        // fields.
        synthesizerListener = new TtsSynthesizerListener(this);
        initListener = new TtsInitListener(this);
    }

    public final void initDdtts(Context context)
    {
        // The init result arrives later through initListener, so the parameters below are set
        // before the engine reports ready.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        synthesizer.setParameter("volume","30");
        synthesizer.setParameter("engine_type", "local");
        synthesizer.setParameter("force_login", "true");
        String speed = TtsConfig.getTTSConfig().getTtsSpeed();
        // An empty stored speed falls back to "50".
        if(TextUtils.isEmpty(speed))
            speed = "50";
        synthesizer.setParameter("speed", speed);
        String voiceName = TtsConfig.getTTSConfig().getTtsVoiceName();
        // With no stored voice, the list is scanned for a selected entry. The first entry whose
        // selected flag is "1" supplies the voice name.
        if(TextUtils.isEmpty(voiceName))
        {
            // If this manager is the singleton, its synthesizer is already assigned at this point,
            // so the getLocalSpeaker fallback can read "local_speakers" from it.
            List  list = getPlusLocalTts();
            if(list != null && list.size() > 0)
            {
            Iterator iterator = list.iterator();
            do
            {
                  if(!iterator.hasNext())
                {
                      break;
                }
                   TtsVoice ds = (TtsVoice)iterator.next();
                if("1".equals(ds.getSelected()))
                {
                voiceName = ds.getName();
                   break;
                 }
              }
            while(true);
            }
        }
        // If no entry is marked selected, or the list is null or empty, the stored empty or null
        // name is passed on unchanged.
        synthesizer.setParameter("voice_name",voiceName);
        Setting.showLogcat(false);
    }

    /**
     * Returns 0 when no SpeechUtility exists yet.
     */
    public final int getServiceVersion()
    {
        SpeechUtility speechutility = SpeechUtility.getUtility();
        if(speechutility != null)
          return speechutility.getServiceVersion();
        else
        return 0;
    }

    public static void createUtility(Context context, String appid)
    {
        // The engine init string takes the form "appid=" followed by the id. The static helpers
        // below check getUtility() for null first, except openEngineSettings.
        SpeechUtility.createUtility(context, (new StringBuilder("appid=")).append(appid).toString());
    }

    public static String getComponentUrl()
    {
        if(SpeechUtility.getUtility() == null)
            return null;
        else
        return SpeechUtility.getUtility().getComponentUrl();
    }

    public static void openEngineSettings()
    {
        SpeechUtility.getUtility().openEngineSettings("tts");
    }

    /**
     * Reads the "tts" array under "result" and keeps only entries whose language is "zh_cn". For
     * example, [{"name":"a","language":"zh_cn","selected":"1"},{"name":"b","language":"en_us"}]
     * yields a single voice "a" marked selected.
     */
    public static List<TtsVoice> getPlusLocalTts()
    {
        List voices = null;
        try
        {
          String json;
          if(SpeechUtility.getUtility() == null)
          json = null;
           else
         json = SpeechUtility.getUtility().getPlusLocalInfo("tts");
        if(json != null)
           {
        JSONArray speakerObj;
        JSONObject jsonObject = new JSONObject(json);
        // A missing "result" makes the next call throw, which the outer catch handles. A missing
        // "tts" array throws inside the inner try instead and leaves an empty list.
        speakerObj = jsonObject.optJSONObject("result").optJSONArray("tts");
        voices = new ArrayList();
          int ix = 0;
        // a failure while reading the entries keeps the voices read so far
        try
        {
        do
        {
            if(ix >= speakerObj.length())
               break;
            JSONObject jsonObjectItem = speakerObj.getJSONObject(ix);
            if(jsonObjectItem.has("language") && "zh_cn".equals(jsonObjectItem.optString("language")))
            {
                 TtsVoice ds1 = new TtsVoice();
                ds1.setName(jsonObjectItem.optString("name"));
                ds1.setNickname(jsonObjectItem.optString("nickname"));
                ds1.setSelected(jsonObjectItem.optString("selected"));
                voices.add(ds1);
             }
            ix++;
           }
        while(true);
        }
        catch(Exception exception)
        {
        }
        }
        }
        catch(Exception exception)
        {
            // A failure outside the entry loop, such as malformed JSON, discards the whole list.
            voices = null;
        }
   
        // A null or empty result falls back to the engine's speaker string, and that fallback can
        // itself return null.
        if(voices == null || voices.size() == 0)
            voices = getLocalSpeaker();

        return voices;
    }
  
    /**
     * Parses "name:nickname" pairs separated by ";". For "a:A;bad;b:B" it yields voices a and b.
     * "bad", "x:" and "x:y:z" are skipped because their split length is not 2. It returns null
     * when the parameter is empty or the synthesizer is not set.
     */
    public static List<TtsVoice> getLocalSpeaker()
    {
     List voices=null;
        try
        {
        String allers = getDdtts().getParameter("local_speakers");
        if(!TextUtils.isEmpty(allers))
        {
            String speakers[] = allers.split(";");
            voices = new ArrayList();
            int j = speakers.length;
            for(int i = 0; i < j; i++)
            {
                String speaker = speakers[i];
                String names[] = speaker.split(":");
                if(names != null && names.length == 2)
                {
                     TtsVoice ds = new TtsVoice();
                    ds.setName(names[0]);
                    ds.setNickname(names[1]);
                    ds.setSelected("0");
                    voices.add(ds);
                }
            }
            // Marking the first voice selected lets the scan in initDdtts pick a default voice.
            if(voices.size() > 0)
                ((TtsVoice)voices.get(0)).setSelected("1");
        }
        }
        catch(Exception exception)
        {
        }
     
    return voices;
    }

    public static boolean isServiceInstalled()
    {
        if(SpeechUtility.getUtility() == null)
            return false;
        else
        return SpeechUtility.getUtility().checkServiceInstalled();
    }

    public final void setOnSpeakProgressChangeListener(SpeakProgressListener speakprogresslistener)
    {
        progressListener = speakprogresslistener;
    }

    public final void resetOnSpeakProgressChangeListener()
    {
        progressListener = null;
    }

    /**
     * Returns false before initDdtts or after destroy.
     */
    public final boolean setParameter(String s, String s1)
    {
        if(synthesizer == null)
            return false;
        else
        return synthesizer.setParameter(s, s1);
    }

    public final String getParameter(String s)
    {
        if(synthesizer == null)
            return null;
        else
        return synthesizer.getParameter(s);
    }

    public static boolean isSpeaking()
    {
        return speaking;
    }

    public static boolean isStop()
    {
        return stopped;
    }

    /**
     * True only after startSpeaking or resumeSpeaking, and until pause, stop, destroy or
     * completion changes the flags.
     */
    public static boolean isResume()
    {
        return isSpeaking() && !isStop();
    }

    public final void startSpeaking(String text)
    {
        if(synthesizer == null)
            return;
        // The flags and lastText are set before the readiness check so the init callback can
        // replay the text.
        speaking = true;
        stopped = false;
        lastText = text;
        // before the engine is ready the text is kept and spoken from the init callback
        if(!initialized)
            return;
        try
        {
            // Any current utterance is stopped first. An exception there is only printed, and the
            // new text is still sent.
            if(synthesizer.isSpeaking())
                synthesizer.stopSpeaking();
        }     
        catch(Exception exception)
        {
           exception.printStackTrace();
        }
        synthesizer.startSpeaking(text, synthesizerListener);
        // Passes false here and in resumeSpeaking, and true in pauseSpeaking.
        TtsNotification.updateNotificationPlayState(false);
    }

    public final void repeatSpeaking()
    {
        // Before init this only stores the text again.
        if(lastText != null)
            startSpeaking(lastText);
    }

    public final void pauseSpeaking()
    {
        if(synthesizer == null)
            return;
        // Clearing both flags marks the paused state, which differs from the stopped state.
        speaking = false;
        stopped = false;
        try
        {
            synthesizer.pauseSpeaking();
        }    
        catch(Exception exception)
        {
           exception.printStackTrace();
        }
        TtsNotification.updateNotificationPlayState(true);
    }

    public final void stopSpeaking()
    {
        
        if(synthesizer == null)
            return;
         try{
           synthesizer.stopSpeaking();
            }catch(Exception e)
           {
              e.printStackTrace();
            }
       
      // The notification is cancelled here rather than updated as in the other controls.
      TtsNotification.cancelNotification();
        speaking = false;
        stopped = true;
    }

    public final void resumeSpeaking()
    {
        if(synthesizer == null)
            return;
        speaking = true;
        stopped = false;
        try{
         synthesizer.resumeSpeaking();
        }catch(Exception e)
       {
            e.printStackTrace();
        }
        TtsNotification.updateNotificationPlayState(false);
     }

    public final void destroy()
    {
        if(synthesizer == null)
            return;
         try{
            // The flags are reset before the engine is destroyed. Clearing synthesizer makes any
            // held reference to this manager return early from every control method.
            if(synthesizer.isSpeaking())
                synthesizer.stopSpeaking();
             }catch(Exception e)
           {
            e.printStackTrace();
           }
        speaking = false;
        stopped = true;
         try{
           synthesizer.destroy();
          }catch(Exception e)
            {
              e.printStackTrace();
           }
          synthesizer = null;
          instance = null;
    }
    
   public static boolean isFlytekPkg(String pkg)
    {
        // The comparison with the iFlytek speech service package name ignores case.
        return "com.iflytek.speechcloud".equalsIgnoreCase(pkg);
    }

  }
