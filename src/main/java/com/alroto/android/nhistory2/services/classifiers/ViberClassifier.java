/*
 * Sorts a notification into image, video or audio by looking for fixed, localized sender phrases
 * in its text. The classify method tries the image, video and audio phrase arrays in that order,
 * and the first array with a phrase found in the text decides which MediaType string is stored on
 * the notification. If no array matches, the media type is left as it was, and the method then
 * logs the result. Matching is a plain case-sensitive substring test with String.contains, so a
 * phrase counts wherever it appears in the text. The class holds nothing but static constant
 * arrays, and classify changes only the notification passed to it.
 */
package com.alroto.android.nhistory2.services.classifiers;

import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.MediaType;
import com.alroto.android.nhistory2.helpers.MyLog;

/**
 * Keeps no per-instance state, so each call to classify depends only on the notification it is
 * given.
 */
public class ViberClassifier implements INotificationClassifier {
	/**
	 * Tag that classify passes to MyLog.d with each result it logs.
	 */
	private static final String LOGTAG = "ViberClassifier";

	/**
	 * Phrases for a plain message, which carries no media, so none of the checks below counts a
	 * match here. Most entries begin with a space, so they match only after some
	 * preceding text, such as a sender name. Repeated entries cost one extra scan each and do not
	 * change the result.
	 */
	private static final String[] COMMON_PATTERNS = { 
		"sent you a message",
		" lähetti sinulle viestin",
		"님이 귀하에게 메시지를 보냈습니다",
		" vám poslal správu",
		" v-a trimis un mesaj",
		" enviou-lhe uma mensagem",
		" \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u09ae\u09c7\u09b8\u09c7\u099c \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		" đã gửi bạn một tin nhắn",
		" \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u09ae\u09c7\u09b8\u09c7\u099c \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		" \u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f",
		" \u1000 \u101e\u1004\u1037\u1039\u1011\u1036 \u1021\u1019\u103d\u102c\u1005\u102c\u1010\u1005\u1039\u1031\u1005\u102c\u1004\u1039 \u1015\u102d\u102f\u1094\u1001\u1032\u1037\u101e\u100a\u1039",
		" ви изпрати съобщение",
		" ti ha inviato un messaggio",
		" ti je poslao/la poruku",
		" wysłał(a) do Ciebie wiadomość",
		" hat Ihnen eine Nachricht gesendet",
		" 傳送了一則訊息給您",
		" 给您发送了一条消息",
		" heeft u een bericht gestuurd",
		" üzenetet küldött Önnek",
		" sent you a message",
		" שלח לך הודעה",
		" sendte deg en melding",
		" skickade dig ett meddelande",
		" sendte deg en melding",
		" ได้ส่งข้อความถึงคุณ",
		" poslao/la vam je poruku",
		" адправіў вам паведамленне",
		" 傳送了一則訊息給您",
		" \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u09ae\u09c7\u09b8\u09c7\u099c \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		" надіслав вам повідомлення",
		" t'ha enviat un missatge",
		" enviou-lhe uma mensagem",
		" menghantar kepada anda mesej",
		" mengirimi Anda pesan",
		" sendte dig en besked",
		" أرسل لك رسالة",
		" \u1000 \u101e\u1004\u1037\u103a\u1011\u1036 \u1021\u1019\u103e\u102c\u1005\u102c\u1010\u1005\u103a\u1005\u1031\u102c\u1004\u103a \u1015\u102d\u102f\u1037\u1001\u1032\u1037\u101e\u100a\u103a",
		" отправил(а) вам сообщение",
		" أرسل لك رسالة",
		"からメッセージが送信されました",
		" \u0d94\u0db6\u0da7 \u0db4\u0dab\u0dd2\u0dc0\u0dd4\u0da9\u0dba\u0d9a\u0dca \u0d91\u0dc0\u0dd3\u0dba",
		" le ha enviado un mensaje",
		" שלח לך הודעה",
		" \u1000 \u101e\u1004\u1037\u103a\u1011\u1036 \u1021\u1019\u103e\u102c\u1005\u102c\u1010\u1005\u103a\u1005\u1031\u102c\u1004\u103a \u1015\u102d\u102f\u1037\u1001\u1032\u1037\u101e\u100a\u103a",
		" vám odeslal zprávu.",
		" enviou uma mensagem para você",
		" \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0b92\u0bb0\u0bc1 \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bbf \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0baf\u0bc1\u0bb3\u0bcd\u0bb3\u0bbe\u0bb0\u0bcd",
		" vous a envoyé un message",
		" σας έστειλε ένα μήνυμα",
		" size bir mesaj gönderdi",
		" mengirimi Anda pesan"
	};
	
	/**
	 * Image phrases, checked first. Unlike most message phrases, these have no leading space, so a
	 * phrase also matches at the very start of the text. Case counts: "Sent you a photo" does not
	 * match "sent you a photo". Repeated entries only add a scan.
	 */
	private static final String[] IMAGE_PATTERNS = { 
		"Sent you a photo",
		"أرسلت إليك صورة",
		"Адправіў(-ла) вам фота",
		"Ви изпрати снимка",
		"\u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u099b\u09ac\u09bf \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		"T\u2032ha enviat una foto",
		"Kontakt vám odeslal fotografii.",
		"Sendte dig et foto",
		"hat Ihnen ein Foto gesendet",
		"Σας έστειλε μια φωτογραφία",
		"Le ha enviado una foto",
		"Le ha enviado una foto",
		"\u06cc\u06a9 \u0639\u06a9\u0633 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f",
		"lähetti sinulle valokuvan",
		"Vous a envoyé une photo",
		"שלח לך תמונה",
		"Poslao/la ti je fotografiju",
		"Fényképet küldött Önnek",
		"Mengirimi Anda foto",
		"Mengirimi Anda foto",
		"Ti ha inviato una foto",
		"שלח לך תמונה",
		"さんから画像が送信されました",
		"사진을 보내셨습니다.",
		"Hntr kpd anda foto",
		"\u101e\u1004\u103a\u1021\u102c\u1038 \u1013\u102b\u1010\u103a\u1015\u102f\u1036\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u103a\u1021\u102c\u1038 \u1013\u102b\u1010\u103a\u1015\u102f\u1036\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u1039\u1021\u102c\u1038 \u1013\u102b\u1010\u1039\u1015\u102f\u1036\u1015\u102d\u102f\u1094\u103b\u1001\u1004\u1039\u1038",
		"Sendte deg et bilde",
		"Heeft u een foto gestuurd",
		"Sendte deg et bilde",
		"Wysłał(a) do Ciebie zdjęcie",
		"Enviou-lhe uma fotografia",
		"Enviou uma foto para você",
		"Enviou-lhe uma fotografia",
		"V-a trimis o fotografie",
		"Отправил(а) вам фото",
		"\u0d94\u0db6\u0da7 \u0da1\u0dcf\u0dba\u0dcf\u0dbb\u0dd6\u0db4\u0dba\u0d9a\u0dca \u0d91\u0dc0\u0dd3\u0dba",
		"Vám odoslal(a) fotografiu",
		"Poslao/la vam je sliku",
		"Skickade en bild till dig",
		"\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0b92\u0bb0\u0bc1 \u0baa\u0bc1\u0b95\u0bc8\u0baa\u0bcd\u0baa\u0b9f\u0bae\u0bcd \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0baf\u0bc1\u0bb3\u0bcd\u0bb3\u0bbe\u0bb0\u0bcd",
		"ได้ส่งภาพถ่ายให้กับคุณ",
		"Size fotoğraf gönderdi",
		"Надіслав вам фото",
		"Đã gửi bạn một ảnh",
		"傳送了一張相片給您",
		"向您发送图片",
		"傳送了一張相片給您"
	};
	
	/**
	 * Video phrases, tried only when no image phrase matched. So a text that holds both an image
	 * and a video phrase is stored as IMAGE. For example, "Contact: Sent you a video" matches here
	 * and becomes VIDEO.
	 */
	private static final String[] VIDEO_PATTERNS = { 
		"Sent you a video",
		"أرسل إليك فيديو",
		"Адправіў(-ла) вам відэа",
		"Ви изпрати видеоклип",
		"\u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u09ad\u09bf\u09a1\u09bf\u0993 \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		"T\u2032ha enviat un vídeo",
		"Kontakt vám odeslal video.",
		"Sendte dig en video",
		"hat Ihnen ein Video gesendet",
		"Σας έστειλε ένα βίντεο",
		"Le ha enviado un vídeo",
		"\u06cc\u06a9 \u0648\u06cc\u062f\u06cc\u0648 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f",
		"lähetti sinulle videon",
		"Vous a envoyé une vidéo",
		"שלח לך סרטון",
		"Poslao/la ti je videozapis",
		"Videót küldött Önnek",
		"Mengirimi Anda video",
		"Mengirimi Anda video",
		"Ti ha inviato un video",
		"שלח לך סרטון",
		"さんから動画が送信されました",
		"동영상을 보내셨습니다.",
		"Hntr kpd anda video",
		"\u101e\u1004\u1037\u103a\u1021\u102c\u1038 \u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u1037\u103a\u1021\u102c\u1038 \u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u1037\u1039\u1021\u102c\u1038 \u1017\u102e\u1012\u102e\u101a\u102d\u102f\u1015\u102d\u102f\u1094\u103b\u1001\u1004\u1039\u1038",
		"Sendte deg en video",
		"Heeft u een video gestuurd",
		"Sendte deg en video",
		"Wysłał(a) do Ciebie wideo",
		"Enviou-lhe um vídeo",
		"Enviou um vídeo para você",
		"Enviou-lhe um vídeo",
		"V-a trimis un video",
		"Отправил(а) вам видео",
		"\u0d94\u0db6\u0da7 \u0dc0\u0dd3\u0da9\u0dd2\u0dba\u0ddd\u0dc0\u0d9a\u0dca \u0d91\u0dc0\u0dd3\u0dba",
		"Vám odoslal(a) video",
		"Poslao/la vam je snimak",
		"Skickade en video till dig",
		"\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0b92\u0bb0\u0bc1 \u0bb5\u0bc0\u0b9f\u0bbf\u0baf\u0bcb \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0baf\u0bc1\u0bb3\u0bcd\u0bb3\u0bbe\u0bb0\u0bcd",
		"ได้ส่งวิดีโอให้กับคุณ",
		"Size video gönderdi",
		"Надіслав вам відео",
		"Đã gửi bạn một video",
		"傳送了一段視訊給您",
		"向您发送视频",
		"傳送了一段視訊給您"
	};

	/**
	 * Audio phrases, tried last. They are reached only when no image or video phrase occurs in the
	 * text, so every audio match already means that neither of the other arrays matched.
	 */
	private static final String[] AUDIO_PATTERNS = { 
		"Sent you a voice message",
		"أرسل إليك رسالة صوتية",
		"\u0410\u0434\u043f\u0440\u0430\u0432\u0456\u045e(-\u043b\u0430) \u0432\u0430\u043c \u0433\u0430\u043b\u0430\u0441\u0430\u0432\u043e\u0435 \u043f\u0430\u0432\u0435\u0434\u0430\u043c\u043b\u0435\u043d\u043d\u0435",
		"Ви изпрати гласово съобщение",
		"\u0986\u09aa\u09a8\u09be\u0995\u09c7 \u098f\u0995\u099f\u09bf \u09ad\u09af\u09bc\u09c7\u09b8 \u09ae\u09c7\u09b8\u09c7\u099c \u09aa\u09be\u09a0\u09bf\u09af\u09bc\u09c7\u099b\u09c7\u09a8",
		"T\u2032ha enviat un missatge de veu",
		"Kontakt vám odeslal hlasovou zprávu.",
		"Sendte dig en talebesked",
		"hat Ihnen eine Sprachmitteilung gesendet",
		"Σας έστειλε ένα φωνητικό μήνυμα",
		"Le ha enviado un mensaje de voz",
		"Le ha enviado un mensaje de voz",
		"\u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u0635\u0648\u062a\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f",
		"lähetti sinulle ääniviestin",
		"Vous a envoyé un message vocal",
		"שלח לך הודעה קולית",
		"Poslao/la ti je glasovnu poruku",
		"Hangüzenetet küldött Önnek",
		"Mengirimi Anda pesan suara",
		"Mengirimi Anda pesan suara",
		"Ti ha inviato un messaggio vocale",
		"שלח לך הודעה קולית",
		"さんからボイスメッセージが送信されました",
		"음성 메시지를 보내셨습니다.",
		"Menghantar kepada anda mesej suara",
		"\u101e\u1004\u1037\u103a\u1021\u102c\u1038 \u1021\u101e\u1036\u1016\u103c\u1004\u1037\u103a \u1021\u1019\u103e\u102c\u1005\u102c\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u1037\u103a\u1021\u102c\u1038 \u1021\u101e\u1036\u1016\u103c\u1004\u1037\u103a \u1021\u1019\u103e\u102c\u1005\u102c\u1015\u102d\u102f\u1037\u1001\u103c\u1004\u103a\u1038",
		"\u101e\u1004\u1037\u1039\u1021\u102c\u1038 \u1021\u101e\u1036\u103b\u1016\u1004\u1037\u1039 \u1021\u1019\u103d\u102c\u1005\u102c\u1015\u102d\u102f\u1094\u103b\u1001\u1004\u1039\u1038",
		"Sendte deg en talemelding",
		"Heeft u een stembericht gestuurd",
		"Sendte deg en talemelding",
		"Wysłał(a) do Ciebie wiadomość głosową",
		"Enviou-lhe uma mensagem de voz",
		"Enviou uma mensagem de voz para você",
		"Enviou-lhe uma mensagem de voz",
		"V-a trimis un mesaj vocal",
		"Отправил(а) вам голосовое сообщение",
		"\u0d94\u0db6\u0da7 \u0dc0\u0ddc\u0dba\u0dd2\u0dc3\u0dca \u0db4\u0dab\u0dd2\u0dc0\u0dd4\u0da9\u0dba\u0d9a\u0dca \u0d91\u0dc0\u0dd3\u0dba",
		"Vám odoslal(a) hlasovú správu",
		"Poslao/la vam je glasovnu poruku",
		"Skickade ett röstmeddelande till dig",
		"\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0b92\u0bb0\u0bc1 \u0b95\u0bc1\u0bb0\u0bb2\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bbf \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0baf\u0bc1\u0bb3\u0bcd\u0bb3\u0bbe\u0bb0\u0bcd",
		"ได้ส่งข้อความเสียงให้กับคุณ",
		"Size sesli mesaj gönderdi",
		"Надіслав вам голосове повідомлення",
		"Đã gửi bạn một tin nhắn thoại",
		"傳送了一則語音訊息給您",
		"向您发送语音消息",
		"傳送了一則語音訊息給您"
	};
	
	/**
	 * Fulfils the INotificationClassifier contract. It writes only the media type, and only when a
	 * phrase matches.
	 */
	@Override
	public void classify(MyNotification n) {
		// Order decides the result: image, then video, then audio. A text with only a message
		// phrase matches none of them.
		if (isImageType(n)) {
			// Stores the string form of the enum constant, not the constant itself. Anything
			// reading the media type back must therefore compare it against
			// MediaType.IMAGE.toString().
			n.setMediaType(MediaType.IMAGE.toString());
		} else if (isVideoType(n)) {
			// Reached only after isImageType has scanned every image phrase without a hit. For a
			// plain text like "X sent you a message", both this check and the next fail, and no
			// setter runs.
			n.setMediaType(MediaType.VIDEO.toString());
		} else if (isAudioType(n)) {
			// The last branch. There is no else branch, so a text with no media phrase keeps
			// whatever media type the notification already held, which is possibly null.
			n.setMediaType(MediaType.AUDIO.toString());
		} 
		
		// Reads the media type back rather than tracking which branch ran. A value set before this
		// call therefore shows up in the log even when nothing matched here, and only a null value
		// prints "NO MEDIA".
		MyLog.d(LOGTAG, "incoming msg classified as: " + ((n.getMediaType() == null) ? "NO MEDIA" : n.getMediaType()));
	}

	/**
	 * Returns true if any image phrase occurs anywhere in the text, and false otherwise. The
	 * text must not be null, since contains is called on it directly and
	 * a null text throws NullPointerException.
	 */
	private boolean isImageType(MyNotification n) {
		// Goes through the phrases in array order and stops at the first one found. The worst case
		// is one contains call per entry, each scanning the whole text.
		for (String p : IMAGE_PATTERNS) {
			// getText is called again for each phrase instead of once before the loop, so the same
			// text is fetched on every pass.
			if(n.getText().contains(p))
				return true;
		}
		
		// A message phrase alone is no image.
		return false;
	}
	
	/**
	 * Same scan as isImageType, over the video phrases. It is called only from classify, after the
	 * image check has failed. A null text throws NullPointerException here too.
	 */
	private boolean isVideoType(MyNotification n) {
		// Returns on the first hit, so the order of the video entries changes only how soon it
		// returns, never the result.
		for (String p : VIDEO_PATTERNS) {
			if(n.getText().contains(p))
				return true;
		}
		
		// A message phrase alone is no video.
		return false;
	}
	
	/**
	 * Same scan over the audio phrases. Because classify calls it last, its result matters only
	 * when neither the image nor the video check succeeded.
	 */
	private boolean isAudioType(MyNotification n) {
		// Voice-message phrases such as "Sent you a voice message" share a prefix with the video
		// phrase "Sent you a video" but do not contain it, so the earlier video check does not
		// take them.
		for (String p : AUDIO_PATTERNS) {
			if(n.getText().contains(p))
				return true;
		}
		
		// A false result here means none of the three arrays matched, and classify leaves the
		// media type untouched.
		return false;
	}
	
	private boolean isCommonType(MyNotification n) {
		for (String p : COMMON_PATTERNS) {
			if(n.getText().contains(p))
				return true;
		}
		
		return false;		
	}

}
