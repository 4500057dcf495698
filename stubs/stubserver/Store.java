// Test/run stand-in for the app's back end: the in-memory state and every answer computed from it.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * People, businesses, installations, sessions, BankID orders, payments, histories, favorites,
 * branding and shop payment requests. Business errors are answers with a non-"200" result; every
 * scalar is a string.
 */
final class Store
{
	static final long SESSION_TTL_MS = 900000L;
	static final int MAX_MESSAGE = 50;
	static final int MAX_FAVORITES = 10;
	static final long DEFAULT_REQUEST_SECONDS = 180L;

	static final class Person
	{
		String msisdn, name, brandingId;
		long balance;
		int unread;
		final List<Entry> ledger = new ArrayList<>();
		final List<String[]> favorites = new ArrayList<>();
	}

	static final class Merchant
	{
		String alias, businessName, legalName;
		long balance;
	}

	static final class Installation
	{
		String id, msisdn, deviceIdentifier, deviceIdentifierType, pushId, language;
	}

	static final class Session
	{
		long expiresAt;
		boolean historyUnlocked;
	}

	// A BankID order; the stand-in signs it when the app collects it, and it is used once.
	static final class Order
	{
		String ref, kind, msisdn, installationId, linkedId;
		boolean used;
	}

	static final class Payment
	{
		String id, orderRef, payer, payee, currency, message;
		long amount;
		Entry receipt;
	}

	// One history row of a person.
	static final class Entry
	{
		String direction, currency, message, dateTime, paymentType, channel, orderId, paymentId, bankRef;
		String name, businessName, alias;
		long amount;
	}

	static final class Branding
	{
		String id, version, zipBase64;
	}

	static final class Request
	{
		String id, token, type, payer, payee, currency, message, reference, callbackUrl, status, orderRef;
		long amount, created, expiresAt;
		Entry receipt;
	}

	final Map<String, Person> people = new LinkedHashMap<>();
	final Map<String, Merchant> merchants = new LinkedHashMap<>();
	final Map<String, Branding> brandings = new HashMap<>();
	final Map<String, Installation> installations = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Order> orders = new HashMap<>();
	final Map<String, Payment> payments = new HashMap<>();
	final Map<String, Request> requests = new LinkedHashMap<>();
	// Seed line minclient|version: older clientVersion headers are answered ACMT08 (update required).
	String minClientVersion;

	// Set by the server once the STOMP channel runs; ecom requests are pushed through it.
	StompChannel stomp;

	private final SecureRandom random = new SecureRandom();

	/**
	 * Seed lines, fields split by "|": person|msisdn|name|balance|brandingId,
	 * business|number|commercial name|legal name (charity the same), branding|id|version,
	 * minclient|version.
	 */
	void load(final List<String> lines) throws IOException
	{
		for (String line : lines)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			final String[] f = line.split("\\|", -1);
			if (f[0].equals("person"))
			{
				final Person p = new Person();
				p.msisdn = f[1].trim();
				p.name = f[2].trim();
				p.balance = parseAmount(f[3].trim());
				p.brandingId = f.length > 4 ? f[4].trim() : "";
				people.put(p.msisdn, p);
			} else if (f[0].equals("business") || f[0].equals("charity"))
			{
				final Merchant m = new Merchant();
				m.alias = f[1].trim();
				m.businessName = f[2].trim();
				m.legalName = f[3].trim();
				merchants.put(m.alias, m);
			} else if (f[0].equals("branding"))
			{
				final Branding b = new Branding();
				b.id = f[1].trim();
				b.version = f[2].trim();
				b.zipBase64 = Base64.getEncoder().encodeToString(logoZip());
				brandings.put(b.id, b);
			} else if (f[0].equals("minclient"))
			{
				minClientVersion = f[1].trim();
			} else
			{
				throw new IOException("Unknown seed line: " + line);
			}
		}
	}

	// ---- helpers ----

	static JSONObject obj(final Object... kv)
	{
		final JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(final JSONObject o, final String key, final Object value)
	{
		try
		{
			o.put(key, value == null ? "" : value);
		} catch (final JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok()
	{
		return obj("result", "200");
	}

	static JSONObject error(final String code, final String message)
	{
		return obj("result", code, "message", message);
	}

	static String text(final Installation inst, final String sv, final String en)
	{
		return inst != null && "en".equals(inst.language) ? en : sv;
	}

	static JSONObject activate()
	{
		return error("ACTIVATE", "Installationen är inte aktiverad.");
	}

	static String digits(final String s)
	{
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	// "100", "100.5", "100,50" in kronor to öre; -1 when unreadable or with more than 2 decimals.
	static long parseAmount(final String s)
	{
		try
		{
			final BigDecimal d = new BigDecimal(s.trim().replace(',', '.'));
			if (d.scale() > 2)
				return -1;
			return d.movePointRight(2).longValueExact();
		} catch (final Exception e)
		{
			return -1;
		}
	}

	static String formatAmount(final long ore)
	{
		return BigDecimal.valueOf(ore, 2).toPlainString();
	}

	static String utc(final long millis)
	{
		final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	String hex(final int bytes)
	{
		final byte[] b = new byte[bytes];
		random.nextBytes(b);
		final StringBuilder sb = new StringBuilder();
		for (final byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	String bankReference()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(1 + random.nextInt(9));
		while (sb.length() < 16)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	// 16 random bytes, 4 free bytes, then the sum of the four little-endian ints of the first 16
	// written big-endian; Base64 with "/" as "_" and "+" as "-" (what TokenValidator accepts).
	String token()
	{
		final byte[] b = new byte[24];
		random.nextBytes(b);
		final ByteBuffer le = ByteBuffer.wrap(b, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
		final int sum = le.getInt() + le.getInt() + le.getInt() + le.getInt();
		ByteBuffer.wrap(b, 20, 4).order(ByteOrder.BIG_ENDIAN).putInt(sum);
		return Base64.getEncoder().encodeToString(b).replace('/', '_').replace('+', '-');
	}

	Order newOrder(final String kind, final String msisdn, final String installationId, final String linkedId)
	{
		final Order o = new Order();
		o.ref = java.util.UUID.randomUUID().toString();
		o.kind = kind;
		o.msisdn = msisdn;
		o.installationId = installationId;
		o.linkedId = linkedId;
		orders.put(o.ref, o);
		return o;
	}

	// The stand-in signs at collect time: an order is good once, for its own kind and owner.
	boolean collect(final String ref, final String kind, final String msisdn)
	{
		final Order o = ref == null ? null : orders.get(ref);
		if (o == null || o.used || !o.kind.equals(kind) || !o.msisdn.equals(msisdn))
			return false;
		o.used = true;
		return true;
	}

	synchronized Installation caller(final String installationId)
	{
		return installationId == null ? null : installations.get(installationId);
	}

	synchronized String msisdnOf(final String installationId)
	{
		final Installation inst = caller(installationId);
		return inst == null ? null : inst.msisdn;
	}

	Branding brandingOf(final String msisdn)
	{
		final Person p = people.get(msisdn);
		return p == null ? null : brandings.get(p.brandingId);
	}

	// Moves money from payer to a person or merchant and writes both histories.
	Entry transfer(final Person payer, final String payeeAlias, final long amount, final String currency, final String message,
			final String type, final String channel, final String orderId, final String paymentId)
	{
		final long now = System.currentTimeMillis();
		final String bankRef = bankReference();
		final Person person = people.get(payeeAlias);
		final Merchant merchant = merchants.get(payeeAlias);
		payer.balance -= amount;
		final Entry out = entry("OUTGOING", amount, currency, message, now, type, channel, orderId, paymentId, bankRef);
		out.alias = payeeAlias;
		if (person != null)
		{
			person.balance += amount;
			person.unread++;
			out.name = person.name;
			out.businessName = "";
			final Entry in = entry("INCOMING", amount, currency, message, now, type, channel, orderId, paymentId, bankRef);
			in.name = payer.name;
			in.businessName = "";
			in.alias = payer.msisdn;
			person.ledger.add(in);
		} else
		{
			merchant.balance += amount;
			out.name = merchant.legalName;
			out.businessName = merchant.businessName;
		}
		payer.ledger.add(out);
		return out;
	}

	static Entry entry(final String direction, final long amount, final String currency, final String message, final long time,
			final String type, final String channel, final String orderId, final String paymentId, final String bankRef)
	{
		final Entry e = new Entry();
		e.direction = direction;
		e.amount = amount;
		e.currency = currency;
		e.message = message;
		e.dateTime = utc(time);
		e.paymentType = type;
		e.channel = channel;
		e.orderId = orderId;
		e.paymentId = paymentId;
		e.bankRef = bankRef;
		return e;
	}

	static JSONObject receipt(final Entry e)
	{
		return obj("result", "200", "payeeAlias", e.alias, "payeeName", e.name, "payeeBusinessName", e.businessName,
				"amount", formatAmount(e.amount), "currency", e.currency, "message", e.message, "orderId", e.orderId,
				"timestamp", e.dateTime, "bankPaymentReference", e.bankRef);
	}

	// ---- activation and session ----

	synchronized JSONObject initiateActivation(final String msisdn, final String locale)
	{
		if (!people.containsKey(digits(msisdn)))
			return error("ACMT03", "en".equals(locale) ? "The number is not enrolled in the service." : "Numret är inte anslutet till tjänsten.");
		return obj("result", "200", "bankIdOrderReference", newOrder("activation", digits(msisdn), null, null).ref);
	}

	synchronized JSONObject executeActivation(final String orderRef, final String deviceIdentifier, final String type, final String body)
	{
		JSONObject b;
		try
		{
			b = new JSONObject(body == null ? "" : body.trim());
		} catch (final JSONException e)
		{
			b = new JSONObject();
		}
		final String msisdn = digits(b.optString("msisdn"));
		final String language = b.optString("language", "sv");
		if (!collect(orderRef, "activation", msisdn))
			return error("BANKID", "en".equals(language) ? "The BankID signing failed." : "Signeringen med BankID misslyckades.");
		final Iterator<Installation> it = installations.values().iterator();
		while (it.hasNext())
		{
			final Installation old = it.next();
			if (deviceIdentifier != null && deviceIdentifier.equals(old.deviceIdentifier))
			{
				it.remove();
				sessions.remove(old.id);
			}
		}
		final Installation inst = new Installation();
		inst.id = hex(16);
		inst.msisdn = msisdn;
		inst.deviceIdentifier = deviceIdentifier;
		inst.deviceIdentifierType = type;
		inst.pushId = b.optString("pushid", "");
		inst.language = language;
		installations.put(inst.id, inst);
		final Branding br = brandingOf(msisdn);
		return obj("result", "200", "deviceId", inst.id, "timeToLive", Long.toString(SESSION_TTL_MS),
				"brandingId", br == null ? "" : br.id, "brandingVersion", br == null ? "" : br.version);
	}

	// ACMT08 when the app's clientVersion is older than the seed's minimum ("1.10" is newer than "1.9").
	JSONObject outdated(final String clientVersion)
	{
		if (minClientVersion == null)
			return null;
		final String[] have = (clientVersion == null ? "" : clientVersion.trim()).split("\\.");
		final String[] need = minClientVersion.split("\\.");
		for (int i = 0; i < need.length; i++)
		{
			final long h = i < have.length ? number(have[i]) : 0, n = number(need[i]);
			if (h != n)
				return h > n ? null : error("ACMT08", "Appen behöver uppdateras.");
		}
		return null;
	}

	private static long number(final String part)
	{
		try
		{
			return Long.parseLong(part.trim());
		} catch (final NumberFormatException e)
		{
			return 0;
		}
	}

	synchronized JSONObject validation(final Installation inst)
	{
		final Session s = new Session();
		s.expiresAt = System.currentTimeMillis() + SESSION_TTL_MS;
		sessions.put(inst.id, s);
		final Branding br = brandingOf(inst.msisdn);
		return obj("result", "200", "brandingId", br == null ? "" : br.id, "brandingVersion", br == null ? "" : br.version,
				"pushMessageCount", Integer.toString(people.get(inst.msisdn).unread), "timeToLive", Long.toString(SESSION_TTL_MS));
	}

	synchronized JSONObject changePushId(final Installation inst, final String pushId)
	{
		inst.pushId = pushId;
		return ok();
	}

	synchronized JSONObject changeLanguage(final Installation inst, final String language)
	{
		if (!"sv".equals(language) && !"en".equals(language))
			return error("LANG01", text(inst, "Språket stöds inte.", "The language is not supported."));
		inst.language = language;
		return ok();
	}

	synchronized JSONObject branding(final String brandingId)
	{
		final Branding br = brandings.get(brandingId);
		if (br == null)
			return error("ACMT06", "Branding not available.");
		return obj("result", "200", "brandingId", br.id, "brandingVersion", br.version, "zipFile", br.zipBase64);
	}

	// ---- payments ----

	synchronized JSONObject initiatePayment(final Installation inst, final String payeeAlias, final String amountText,
			final String currency, final String encodedMessage)
	{
		final Person payer = people.get(inst.msisdn);
		final String payee = digits(payeeAlias);
		if (!people.containsKey(payee) && !merchants.containsKey(payee))
			return error("ACMT07", text(inst, "Mottagaren är inte ansluten till tjänsten.", "The payee is not enrolled in the service."));
		if (payee.equals(payer.msisdn))
			return error("RP03", text(inst, "Du kan inte betala till dig själv.", "You cannot pay yourself."));
		final long amount = parseAmount(amountText);
		if (amount < 100)
			return error("AM02", text(inst, "Beloppet är ogiltigt.", "The amount is not valid."));
		if (amount > payer.balance)
			return error("AM04", text(inst, "Det finns inte tillräckligt med pengar på kontot.", "There is not enough money in the account."));
		String message = "";
		try
		{
			message = new String(Base64.getDecoder().decode(encodedMessage == null ? "" : encodedMessage.trim()), StandardCharsets.UTF_8);
		} catch (final IllegalArgumentException ignored)
		{
		}
		if (message.length() > MAX_MESSAGE)
			return error("FF08", text(inst, "Meddelandet är för långt.", "The message is too long."));
		final Payment pm = new Payment();
		pm.id = hex(16).toUpperCase();
		pm.payer = payer.msisdn;
		pm.payee = payee;
		pm.amount = amount;
		pm.currency = currency;
		pm.message = message;
		pm.orderRef = newOrder("payment", payer.msisdn, inst.id, pm.id).ref;
		payments.put(pm.id, pm);
		return obj("result", "200", "paymentId", pm.id, "bankIdOrderReference", pm.orderRef);
	}

	synchronized JSONObject executePayment(final Installation inst, final String paymentId)
	{
		final Payment pm = payments.get(paymentId);
		if (pm == null || !pm.payer.equals(inst.msisdn))
			return error("RP02", text(inst, "Betalningen finns inte.", "The payment does not exist."));
		if (pm.receipt == null)
		{
			final Person payer = people.get(pm.payer);
			if (!collect(pm.orderRef, "payment", pm.payer))
				return error("BANKID", text(inst, "Signeringen med BankID misslyckades.", "The BankID signing failed."));
			if (pm.amount > payer.balance)
				return error("AM04", text(inst, "Det finns inte tillräckligt med pengar på kontot.", "There is not enough money in the account."));
			pm.receipt = transfer(payer, pm.payee, pm.amount, pm.currency, pm.message, "PAYMENT", "MPC", "", pm.id);
		}
		return receipt(pm.receipt);
	}

	// ---- history ----

	synchronized JSONObject history(final Installation inst, final String orderRef, final String direction, final int start,
			final int count, final String alias)
	{
		Session s = sessions.get(inst.id);
		if (s == null || s.expiresAt < System.currentTimeMillis())
			s = null;
		// An empty orderRefNum is what the app sends once its own session ended (expiry, log-out).
		if (s == null || !s.historyUnlocked || orderRef == null || orderRef.length() == 0)
		{
			if (!collect(orderRef, "history", inst.msisdn))
				return obj("result", "200", "bankIdOrderReference", newOrder("history", inst.msisdn, inst.id, null).ref);
			if (s == null)
			{
				s = new Session();
				s.expiresAt = System.currentTimeMillis() + SESSION_TTL_MS;
				sessions.put(inst.id, s);
			}
			s.historyUnlocked = true;
		}
		final Person p = people.get(inst.msisdn);
		final String counterpart = digits(alias);
		final JSONArray items = new JSONArray();
		int matched = 0;
		for (int i = p.ledger.size() - 1; i >= 0 && items.length() < count; i--)
		{
			final Entry e = p.ledger.get(i);
			if (!"ALL".equals(direction) && !e.direction.equals(direction))
				continue;
			if (counterpart.length() > 0 && !counterpart.equals(e.alias))
				continue;
			if (matched++ < start)
				continue;
			items.put(obj("paymentDirection", e.direction, "amount", formatAmount(e.amount), "currency", e.currency,
					"message", e.message, "dateTime", e.dateTime, "paymentType", e.paymentType, "paymentChannel", e.channel,
					"orderId", e.orderId, "birPaymentId", e.paymentId, "bankPaymentReference", e.bankRef,
					"payerPayee", obj("name", e.name, "businessName", e.businessName, "alias", e.alias)));
		}
		if (!"OUTGOING".equals(direction))
			p.unread = 0;
		return obj("result", "200", "bankIdOrderReference", "", "item", items);
	}

	// ---- favorites ----

	synchronized String favorites(final Installation inst)
	{
		final JSONArray list = new JSONArray();
		for (final String[] f : people.get(inst.msisdn).favorites)
			list.put(obj("alias", f[0], "nickname", f[1]));
		return obj("result", "200", "favorites", list).toString();
	}

	synchronized String storeFavorites(final Installation inst, final String body)
	{
		final List<String[]> list = new ArrayList<>();
		try
		{
			final JSONArray a = new JSONObject(body.trim()).getJSONArray("favorites");
			for (int i = 0; i < a.length(); i++)
			{
				final JSONObject f = a.getJSONObject(i);
				final String alias = f.getString("alias").trim();
				final String nickname = f.getString("nickname").trim();
				if (!alias.matches("[0-9]{8,15}") || nickname.length() == 0)
					throw new JSONException("bad favorite");
				list.add(new String[] { alias, nickname });
			}
		} catch (final JSONException e)
		{
			return error("FAV01", text(inst, "Favoriterna kunde inte läsas.", "The favorites could not be read.")).toString();
		}
		if (list.size() > MAX_FAVORITES)
			return error("FAV02", text(inst, "Högst 10 favoriter.", "At most 10 favorites.")).toString();
		final List<String[]> stored = people.get(inst.msisdn).favorites;
		boolean same = stored.size() == list.size();
		for (int i = 0; same && i < list.size(); i++)
			same = stored.get(i)[0].equals(list.get(i)[0]) && stored.get(i)[1].equals(list.get(i)[1]);
		if (same)
			return obj("result", "PA01").toString();
		stored.clear();
		stored.addAll(list);
		return ok().toString();
	}

	// ---- payment requests (ecom, mcom) ----

	// Open requests past their time become EXPIRED when next looked at.
	static boolean expired(final Request r)
	{
		final boolean open = r.status.equals("CREATED") || r.status.equals("DELIVERED") || r.status.equals("ACCEPTED");
		if (open && System.currentTimeMillis() > r.expiresAt)
			r.status = "EXPIRED";
		return r.status.equals("EXPIRED");
	}

	JSONObject requestJson(final Request r)
	{
		final Merchant m = merchants.get(r.payee);
		final long left = Math.max(0L, (r.expiresAt - System.currentTimeMillis()) / 1000L);
		return obj("result", "200", "paymentRequestID", r.id, "m_token", r.token, "payeeAlias", r.payee,
				"payeeName", m.legalName, "payeeBusinessName", m.businessName, "amount", formatAmount(r.amount),
				"currency", r.currency, "message", r.message, "paymentReference", r.reference,
				"paymentRequestCreationDate", utc(r.created), "expirationTime", Long.toString(left));
	}

	Request find(final String type, final String token, final String msisdn)
	{
		for (final Request r : requests.values())
			if (r.type.equals(type) && r.token.equals(token) && (r.payer == null || r.payer.equals(msisdn)))
				return r;
		return null;
	}

	static JSONObject unknownRequest(final Installation inst)
	{
		return error("RP01", text(inst, "Betalningsförfrågan finns inte.", "The payment request does not exist."));
	}

	static JSONObject timedOut(final Installation inst, final String code)
	{
		return error(code, text(inst, "Tiden för betalningsförfrågan har gått ut.", "The payment request has expired."));
	}

	// Ecom requests not yet handed to the user; they count as delivered from now on.
	synchronized List<JSONObject> takeUndelivered(final String msisdn)
	{
		final List<JSONObject> res = new ArrayList<>();
		for (final Request r : requests.values())
			if (r.type.equals("ecom") && r.payer.equals(msisdn) && !expired(r) && r.status.equals("CREATED"))
			{
				r.status = "DELIVERED";
				res.add(requestJson(r));
			}
		return res;
	}

	synchronized JSONObject ecomCheck(final Installation inst, final int n)
	{
		for (final Request r : requests.values())
			if (r.type.equals("ecom") && r.payer.equals(inst.msisdn) && !expired(r) && r.status.equals("CREATED"))
				return obj("result", "200", "checkInfo", obj("status", "FOUND", "secondsUntilNextRequest", "0"));
		return obj("result", "200", "checkInfo", obj("status", "NOT_FOUND", "secondsUntilNextRequest", Integer.toString(Math.min(5 + 5 * Math.max(n, 0), 30))));
	}

	synchronized JSONObject ecomFetch(final Installation inst)
	{
		for (final Request r : requests.values())
			if (r.type.equals("ecom") && r.payer.equals(inst.msisdn) && !expired(r) && r.status.equals("CREATED"))
			{
				r.status = "DELIVERED";
				return requestJson(r);
			}
		return unknownRequest(inst);
	}

	// E3 and M2: a BankID order for the request. An mcom request is paid at once, as the app
	// makes no execute call for it.
	synchronized JSONObject accept(final Installation inst, final String type, final String token)
	{
		final Request r = find(type, token, inst.msisdn);
		if (r == null)
			return unknownRequest(inst);
		if (expired(r))
			return timedOut(inst, "DS24");
		if (!r.status.equals("DELIVERED") && !r.status.equals("CREATED"))
			return unknownRequest(inst);
		final Person payer = people.get(inst.msisdn);
		if (r.amount > payer.balance)
			return error("AM04", text(inst, "Det finns inte tillräckligt med pengar på kontot.", "There is not enough money in the account."));
		r.payer = inst.msisdn;
		r.orderRef = newOrder(type, inst.msisdn, inst.id, r.id).ref;
		r.status = "ACCEPTED";
		if (type.equals("mcom"))
		{
			collect(r.orderRef, "mcom", inst.msisdn);
			r.receipt = transfer(payer, r.payee, r.amount, r.currency, r.message, "COMMERCE", "MCOM", r.reference, r.id);
			r.status = "PAID";
		}
		return obj("result", "200", "bankIdOrderReference", r.orderRef);
	}

	synchronized JSONObject ecomExecute(final Installation inst, final String token)
	{
		final Request r = find("ecom", token, inst.msisdn);
		if (r == null)
			return unknownRequest(inst);
		if (r.receipt == null)
		{
			if (expired(r))
				return timedOut(inst, "TM02");
			if (!r.status.equals("ACCEPTED") || !collect(r.orderRef, "ecom", inst.msisdn))
				return error("BANKID", text(inst, "Signeringen med BankID misslyckades.", "The BankID signing failed."));
			final Person payer = people.get(inst.msisdn);
			if (r.amount > payer.balance)
				return error("AM04", text(inst, "Det finns inte tillräckligt med pengar på kontot.", "There is not enough money in the account."));
			r.receipt = transfer(payer, r.payee, r.amount, r.currency, r.message, "COMMERCE", "ECOM", r.reference, r.id);
			r.status = "PAID";
		}
		return receipt(r.receipt);
	}

	// E5/E6 and M3/M4: the request ends as DECLINED or EXPIRED unless it is already paid.
	synchronized JSONObject close(final Installation inst, final String type, final String token, final String status)
	{
		final Request r = find(type, token, inst.msisdn);
		if (r == null)
			return unknownRequest(inst);
		if (!r.status.equals("PAID"))
			r.status = status;
		return ok();
	}

	synchronized JSONObject mcomFetch(final Installation inst, final String token)
	{
		final Request r = find("mcom", token, inst.msisdn);
		if (r == null || r.status.equals("PAID") || r.status.equals("DECLINED"))
			return unknownRequest(inst);
		if (expired(r))
			return timedOut(inst, "DS24");
		r.payer = inst.msisdn;
		r.status = "DELIVERED";
		return requestJson(r);
	}

	// ---- shop side (control endpoints) ----

	/** POST /shop/paymentrequests; IllegalArgumentException for a bad body. */
	synchronized JSONObject shopCreate(final JSONObject body)
	{
		final Request r = new Request();
		r.type = body.optString("type", "ecom");
		r.payee = digits(body.optString("payeeAlias"));
		r.amount = parseAmount(body.optString("amount", ""));
		r.currency = body.optString("currency", "SEK");
		r.message = body.optString("message", "");
		r.reference = body.optString("paymentReference", "");
		r.callbackUrl = body.optString("callbackUrl", "");
		if (!r.type.equals("ecom") && !r.type.equals("mcom"))
			throw new IllegalArgumentException("type must be ecom or mcom");
		if (!merchants.containsKey(r.payee))
			throw new IllegalArgumentException("unknown payeeAlias (a business or charity number)");
		if (r.amount < 100)
			throw new IllegalArgumentException("amount must be at least 1.00");
		if (r.message.length() > MAX_MESSAGE)
			throw new IllegalArgumentException("message longer than 50 characters");
		if (r.type.equals("ecom"))
		{
			r.payer = digits(body.optString("payerAlias"));
			if (!people.containsKey(r.payer))
				throw new IllegalArgumentException("unknown payerAlias");
		}
		r.id = hex(16).toUpperCase();
		r.token = token();
		r.created = System.currentTimeMillis();
		r.expiresAt = r.created + 1000L * body.optLong("expirationSeconds", DEFAULT_REQUEST_SECONDS);
		r.status = "CREATED";
		requests.put(r.id, r);
		final JSONObject res = obj("result", "200", "paymentRequestID", r.id, "token", r.token);
		if (r.type.equals("ecom"))
		{
			if (stomp != null && stomp.push(r.payer, requestJson(r)))
				r.status = "DELIVERED";
		} else
		{
			try
			{
				put(res, "link", "swish://paymentrequest?token=" + r.token + "&callbackurl=" + URLEncoder.encode(r.callbackUrl, "UTF-8"));
			} catch (final IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return res;
	}

	/** GET /shop/paymentrequests/{id}; null when unknown. */
	synchronized JSONObject shopStatus(final String id)
	{
		final Request r = requests.get(id);
		if (r == null)
			return null;
		expired(r);
		return obj("result", "200", "paymentRequestID", r.id, "type", r.type, "status", r.status, "payerAlias", r.payer,
				"payeeAlias", r.payee, "amount", formatAmount(r.amount), "currency", r.currency, "message", r.message,
				"paymentReference", r.reference, "bankPaymentReference", r.receipt == null ? "" : r.receipt.bankRef,
				"datePaid", r.receipt == null ? "" : r.receipt.dateTime);
	}

	// ---- branding logo ----

	// A zip whose root holds logo.png, a 48x16 PNG in one colour.
	static byte[] logoZip() throws IOException
	{
		final int w = 48, h = 16;
		final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++)
		{
			pixels.write(0);
			for (int x = 0; x < w; x++)
			{
				pixels.write(0x1b);
				pixels.write(0x6c);
				pixels.write(0xa8);
			}
		}
		final ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(idat))
		{
			d.write(pixels.toByteArray());
		}
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip))
		{
			z.putNextEntry(new ZipEntry("logo.png"));
			z.write(png.toByteArray());
			z.closeEntry();
		}
		return zip.toByteArray();
	}

	private static void chunk(final ByteArrayOutputStream out, final String type, final byte[] data) throws IOException
	{
		final DataOutputStream d = new DataOutputStream(out);
		final byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		final CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
