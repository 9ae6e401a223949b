/*
 * An UploadableImage built from a tax declaration's fileurl that keeps the declaration so the
 * upload service can read it.
 */
package com.fenterel.shuiwuju.http.image;

import com.fenterel.shuiwuju.data.old.TaxDeclaration;

public class TaxDeclarationImage extends UploadableImage {
	TaxDeclaration mDeclaration;

	public TaxDeclarationImage(TaxDeclaration declaration) {
		super(declaration.fileurl);
		mDeclaration = declaration;
	}

	public TaxDeclaration getDeclaration() {
		return mDeclaration;
	}

}
