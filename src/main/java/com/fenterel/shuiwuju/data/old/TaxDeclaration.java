package com.fenterel.shuiwuju.data.old;

import com.fenterel.shuiwuju.data.Attachment;

// 税务办理业务
public class TaxDeclaration extends Attachment {
}
