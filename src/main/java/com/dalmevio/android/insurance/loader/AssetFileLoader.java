package com.dalmevio.android.insurance.loader;

import android.content.Context;
import android.net.Uri;

import com.google.api.client.json.JsonObjectParser;
import com.dalmevio.app.framework.content.BaseLoader;
import com.dalmevio.app.framework.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Loads a JSON file from the assets and parses it into the type given at construction.
 */
public class AssetFileLoader<D> extends BaseLoader<D> {

	private Type mDataType;
	private Context mContext;
	private String fileName;

	/**
	 * Instantiates a new entity loader.
	 * 
	 * @param context
	 *            the context
	 * @param uri
	 *            the uri
	 */
	public AssetFileLoader(Context context, final Uri uri) {
		// Leaves file name, type and context unset, so loadInBackground ends in a caught exception
		// and returns null.
		super(context, uri);
	}

	/**
	 * Instantiates a new entity loader.
	 * 
	 * @param context
	 *            the context
	 * @param jsonFileName
	 *            the name of the json file in the assets
	 * @param dataType
	 *            the data type
	 */
	public AssetFileLoader(Context context, String jsonFileName,
			final Type dataType) {
		super(context, null);
		fileName = jsonFileName;
		mDataType = dataType;
		mContext = context;
	}

	/**
	 * Parse.
	 * 
	 * @param in
	 *            the json input stream, closed after parsing
	 * @return the entity
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected D onParse(InputStream in) throws IOException {

		// Unchecked cast: mDataType must match D. Reads with the platform default charset;
		// parseAndClose closes the stream.
		return (D) new JsonObjectParser(JsonUtils.JSON_FACTORY)
				.parseAndClose(in, Charset.defaultCharset(), mDataType);

	}

	@Override
	public D loadInBackground() {
		D entity = null;
		InputStream is = null;
		try {
			is = mContext.getAssets().open(fileName);

			entity = onParse(is);
		} catch (Exception e) {
			// Any failure, including a missing asset, is only printed; callers receive null.
			e.printStackTrace();
		} 
		return entity;
	}

}
