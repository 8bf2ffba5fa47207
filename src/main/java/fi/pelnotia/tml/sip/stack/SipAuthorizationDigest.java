/*
 * Holds the fields of a SIP Digest challenge or answer, computes MD5 digest responses and writes
 * them back as a header value. The usual path is to parse a received challenge with the one-string
 * constructor, call makeResponse with the request method, URI, user name and password to get a new
 * filled-in instance, and send its toString. The six-argument constructor computes the form
 * without qop and is also used by makeResponse when the challenge has no qop. All hashing goes
 * through the MD5 class, whose dumpBytes output is the hex text used at each step.
 */
package fi.pelnotia.tml.sip.stack;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SipAuthorizationDigest {

	private String userName = null;
	private String realm = null;
	private String nonce = null;
	private String cnonce = null;
	private String uri = null;
	private String response = null;
	private String nc = null;
	private String qop = null;
	private String method = null;
	private String opaque = null;

	/**
	 * One shared generator serves every cnonce.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Produces 16 lowercase hex digits from 8 random bytes, high nibble first. The mask after the
	 * shift undoes sign extension: byte 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xF is 10, giving
	 * "a" and then "3".
	 */
	private static String createCnonce(){
		byte[] bytes = new byte[8];
		RANDOM.nextBytes(bytes);
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < bytes.length; i++){
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		return sb.toString();
	}

	

	/**
	 * Demo that parses a sample challenge, prints it, then builds and prints a REGISTER answer.
	 */
	public static void main(String[] args){

		SipAuthorizationDigest md5digest = new SipAuthorizationDigest("Digest realm=\"Ubiquity Software Corporation\", " +
				"nonce=\"e5b2be623260ec6e2716641109185f660af9b6c88a\", " +
				"opaque=\"1234567890abcedef\", " +
				"stale=false, " +
				"algorithm=MD5, " +
				"qop=\"auth, auth-int\""
		);

		System.out.println(md5digest.toString());

		SipAuthorizationDigest response = md5digest.makeResponse("REGISTER", "sip.sipcenter.com", "testuser", "PASSWORD_PLACEHOLDER");

		System.out.println(response.toString());
	}

	public SipAuthorizationDigest(){
		
	}
	
	/**
	 * Each named field is looked up separately and stays null when absent; nc is never parsed
	 * here, so it stays null.
	 */
	public SipAuthorizationDigest(String parsethis){

		userName =  getValue(parsethis, "username");
		realm = getValue(parsethis, "realm");
		nonce = getValue(parsethis, "nonce");
		cnonce = getValue(parsethis, "cnonce");
		uri = getValue(parsethis, "uri");
		response = getValue(parsethis, "response");
		qop = getValue(parsethis, "qop");
		method = getValue(parsethis, "method");
		opaque = getValue(parsethis, "opaque");
	}
	
	/**
	 * Finds the first occurrence of name, takes the text from the next '=' up to the next ',' (or
	 * to the end), turns quotes into spaces and trims. Example: nonce="abc", opaque=... yields
	 * abc; qop="auth, auth-int" is cut at its inner comma and yields auth.
	 */
	private String getValue(String parsethis, String name){
		int index = parsethis.indexOf(name);
		if(index != -1){
			if(parsethis.indexOf(',', index) != -1)
				return parsethis.substring(parsethis.indexOf('=', index)+1, parsethis.indexOf(',', index)).replace('"', ' ').trim();
			else
				return parsethis.substring(parsethis.indexOf('=', index)+1).replace('"', ' ').trim();
		}
		return null;
	}

	/**
	 * Builds a fresh answer instead of changing this challenge; realm, nonce and opaque are copied
	 * from it. When the URI contains "sip:", its first four characters are dropped, so "sip:host"
	 * becomes "host".
	 */
	public SipAuthorizationDigest makeResponse(String methodM, String uriM, String usernameM, String passwdM){
		if(uriM.indexOf("sip:") != -1)
			uriM = uriM.substring(4);

		SipAuthorizationDigest response = new SipAuthorizationDigest();
		response.setRealm(realm);
		response.setNonce(nonce);
		response.setOpaque(opaque);
		response.setUserName(usernameM);
		response.setMethod(methodM);

		String cnonceM = createCnonce();
		response.setCnonce(cnonceM);

		String ncM = null;

		// With no stored nc the count starts at "00000001"; otherwise nc is read as hex,
		// incremented, and written without leading zeros, so "00000001" becomes "2".
		if(nc == null){
			ncM = new String("00000001");
			response.setNc(ncM);
		} else {
			BigInteger nctemp = new BigInteger(nc, 16);

			System.out.println("HEX NUMERO ON NC:" + nctemp.toString(16));
			nctemp = nctemp.add(new BigInteger("1"));
			response.setNc(nctemp.toString(16));
			ncM = nctemp.toString(16);

		}

		response.setUri(uriM);

		// The answer always claims qop auth, whatever mix of values the challenge offered.
		String qopM = new String("auth");
		response.setQop(qopM);

		// A challenge without qop is answered in the older form, MD5(HA1:nonce:HA2), with no qop,
		// nc or cnonce. For any other qop value the returned digest has no response.
		if(qop == null){
			response.setQop(null);
			response.setNc(null);
			response.setCnonce(null);
			response.setResponse(new SipAuthorizationDigest(usernameM, realm, nonce, uriM, methodM, passwdM).getResponse());
		} else if(qop.equals("auth, auth-int")|qop.equals("auth")|qop.equals("auth,auth-int")){

			// HA1 is MD5(user:realm:password) and HA2 is MD5(method:uri); the response is
			// MD5(HA1:nonce:nc:cnonce:qop:HA2). Each hash gets a new MD5, and the shared out
			// buffer is turned to hex before the next hash overwrites it.
			MD5 md = new MD5();
			String A1 = new String(usernameM+":"+realm+":"+passwdM);
			String A2 = new String(methodM+":"+uriM);
			byte[] out = new byte[16];

			md.update(A1.getBytes());

			md.md5final(out);

			String HA1 = MD5.dumpBytes(out);

			md = new MD5();

			md.update(A2.getBytes());

			md.md5final(out);

			String HA2 = MD5.dumpBytes(out);

			md = new MD5();
			String KD = new String(HA1+":"+nonce+":"+ncM+":"+cnonceM+":"+qopM+":"+HA2);

			md.update(KD.getBytes());

			md.md5final(out);
			response.setResponse(MD5.dumpBytes(out));
		}

		return response;
	}

	/**
	 * The response is MD5(HA1:nonce:HA2), the form without qop; method and passwd are not kept. A
	 * null uri_ throws.
	 */
	public SipAuthorizationDigest(String userName_, String realm_, String nonce_, String uri_, String method, String passwd){
		userName = userName_;
		realm = realm_;
		nonce = nonce_;
		uri = uri_.trim();

		// Strips "sip:" the same way as makeResponse, so both paths hash an identical URI.
		if(uri.indexOf("sip:") != -1)
			uri = uri.substring(4);

		MD5 md = new MD5();
		String A1 = new String(userName+":"+realm+":"+passwd);
		String A2 = new String(method+":"+uri);
		byte[] out = new byte[16];

		md.update(A1.getBytes());

		md.md5final(out);

		String HA1 = MD5.dumpBytes(out);

		md = new MD5();

		md.update(A2.getBytes());

		md.md5final(out);

		String HA2 = MD5.dumpBytes(out);

		md = new MD5();

		// Without qop, nc and cnonce take no part in the hash.
		String KD = new String(HA1+":"+nonce+":"+HA2);

		md.update(KD.getBytes());

		md.md5final(out);
		response = MD5.dumpBytes(out);
	}
	/**
	 * Only non-null fields are written; qop and nc stay unquoted, and the text always ends with ",
	 * algorithm = MD5". Example: with only realm r set, the result is Digest realm="r", algorithm
	 * = MD5.
	 */
	public String toString(){
		String temp = new String();
		temp = "Digest ";
		if(userName != null)
			temp = temp+"username=\""+userName+"\",";
		if(realm != null)
			temp = temp+"realm=\""+realm+"\"";
		if(qop != null)
			temp = temp+", qop="+qop;
		if(nonce != null)
			temp = temp+", nonce=\""+nonce+"\"";
		if(cnonce != null)
			temp = temp+", cnonce=\""+cnonce+"\"";
		if(nc != null)
			temp = temp+", nc="+nc;
		if(uri != null)
			temp = temp+", uri=\""+uri+"\"";
		if(response != null)
			temp = temp+", response=\""+response+"\"";
		if(opaque != null)
			temp = temp+", opaque=\""+opaque+"\"";

		return temp+", algorithm = MD5";
	}

	public void setUserName(String userName_){userName = userName_;}
	public void setRealm(String realm_){realm = realm_;}
	public void setNonce(String nonce_){nonce = nonce_;}
	public void setUri(String uri_){uri = uri_;}
	public void setMethod(String method_){method = method_;}
	public void setCnonce(String cnonce_){cnonce = cnonce_;}
	public void setNc(String nc_){nc = nc_;}
	public void setQop(String qop_){qop = qop_;}
	public void setResponse(String response_){response = response_;}
	public void setOpaque(String opaque_){opaque = opaque_;}

	public String getUserName(){return userName;}
	public String getRealm(){return realm;}
	public String getNonce(){return nonce;}
	public String getCnonce(){return cnonce;}
	public String getNc(){return nc;}
	public String getUri(){return uri;}
	public String getMethod(){return method;}
	public String getResponse(){return response;}
	public String getOpaque(){return opaque;}
}
