/*
 * Sends an email with attachments as one multipart POST to "emails". EmailParams gathers the text
 * fields into a map and keeps the attachments together with the part name they all share. execute
 * turns each field and each attachment into an AttachmentInfo part and enqueues the request with a
 * 300000 timeout. The result reaches this task through a SendEmailCallback that wraps an
 * EmailSendCallback. emailApi must be an ApiClientProvider whose dependencies is an ApiManager, or
 * the casts throw ClassCastException.
 */
package co.lorbemex.android

import android.text.TextUtils

open class EmailSendTask(val emailApi: Marker)
    : UseCase<UseCase.RequestValues, UseCase.ResponseValues>() {

    class EmailResult(val response: SendEmailResponse) : UseCase.ResponseValues

    class EmailParams(
        endUserEmail: String,
        emailMessage: String,
        endUserName: String?,
        menuId: String,
        lang: String,
        attachments: Array<UploadMedia>
    ) : UseCase.RequestValues {
        /**
         * Keys are the server's form-field names; each entry becomes one multipart part in
         * execute.
         */
        var emailFields: HashMap<String, String> =
            HashMap();
        var attachments: Array<UploadMedia>
        var attachmentFieldName: String

        init {
            emailFields.put("end_user_email", endUserEmail)
            emailFields.put("email_body", emailMessage)
            emailFields.put("menu_id", menuId)
            emailFields.put("lang", lang)
            // TextUtils.isEmpty is true for null as well as "", so the !! below only runs on a
            // non-empty name and the field is otherwise omitted.
            if (!TextUtils.isEmpty(endUserName)) {
                emailFields.put("end_user_name", endUserName!!)
            }
            this.attachments = attachments;
            // Every attachment is sent under this same part name; the "[]" suffix lets several
            // files share it.
            attachmentFieldName = "email_attachments[]"
        }
    }

    override fun execute(requestParams: UseCase.RequestValues) {
        // Precondition: callers must pass EmailParams, otherwise this cast throws
        // ClassCastException.
        val emailParams = requestParams as EmailParams
        val listener = EmailSendCallback(this)
        val provider: ApiClientProvider = emailApi as ApiClientProvider
        val callback = SendEmailCallback(provider, listener)
        val manager: ApiManager = provider.dependencies as ApiManager
        val fields = emailParams.emailFields
        val attachments = emailParams.attachments
        val attachmentFieldName = emailParams.attachmentFieldName
        // Part order follows HashMap iteration order, not the order the fields were put in.
        val parsedFieldsInfo = fields
            .map { AttachmentInfo(title = it.key, description = it.value) }
            .toTypedArray()
        val parsedAttachmentsInfo = attachments
            .map { AttachmentInfo(file = it, displayName = attachmentFieldName) }
            .toTypedArray()
        val builder = HttpRequest.HttpRequestBuilder(manager.endpointUrl,
                                          "emails",
                                          HttpMethod.Post)
            .multipart(*parsedFieldsInfo)
            .multipart(*parsedAttachmentsInfo)
        // Set on the builder before build() so the built request carries it.
        builder.timeout = 300000
        val request = builder.build()
        manager.apiRunner.enqueue(request, SendEmailResponse::class.java, callback)
    }


}
