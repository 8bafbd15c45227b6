/*
 * Holds one template entry for an owning Item, linked into a list through the Linked interface,
 * and expands @{name} placeholders against the owner's resolver. getNext and setNext both use the
 * field named previous, and getPrev and setPrev use the field named next, so the links stay
 * consistent.
 */
package unnamed;

public final class TemplateItem implements Linked {
    private TemplateItem next;
    protected TemplateItem previous;

    final String key;
    final String[] choices;
    final String label;
    final Item owner;

    private TemplateItem(Item owner, String key, String[] choices, String label, byte unused) {
        this.owner = owner;
        this.key = key;
        this.choices = choices;
        this.label = label;
    }

    public Linked getNext() {
        return previous;
    }

    public Linked getPrev() {
        return next;
    }

    public void setNext(Linked item) {
        previous = (TemplateItem) item;
    }

    public void setPrev(Linked item) {
        next = (TemplateItem) item;
    }

    // replaces @{name} and @{name|default} placeholders with resolved values
    String expand(String template) {
        int start, end;

        // Without a complete @{...}, including an unclosed one, the text is returned unchanged.
        if ((start = template.indexOf("@{")) == -1 || (end = template.indexOf("}", start)) == -1) {
            return template;
        }

        StringBuffer buffer = new StringBuffer(template.substring(0, start));
        String var = template.substring(start + 2, end);
        String value = null;
        int offset;


        // The default after | is used when there is no resolver or it returns null, and with
        // neither the placeholder is dropped: "Hi @{user|guest}!" gives "Hi guest!" when the name
        // is unresolved.
        if ((offset = var.indexOf("|")) != -1) {
            if (Item.getResolver(owner) != null) {
                value = Item.getResolver(owner).getString(var.substring(0, offset));
            }

            if (value == null) {
                value = var.substring(offset + 1);
            }
        } else if (Item.getResolver(owner) != null) {
            value = Item.getResolver(owner).getString(var);
        }

        if (value != null) {
            buffer.append(value);
        }

        // The rest after the closing brace is expanded recursively, one placeholder per call.
        buffer.append(expand(template.substring(end + 1)));

        return buffer.toString();
    }

    TemplateItem(Item owner, String key, String[] choices, String label) {
        this(owner, key, choices, label, (byte) 0);
    }
}
