// Stand-in for the host framework: writes values as Recon text and parses that text back.
package swim.recon;

import java.nio.charset.StandardCharsets;
import swim.structure.Bool;
import swim.structure.Field;
import swim.structure.Item;
import swim.structure.Num;
import swim.structure.Record;
import swim.structure.Text;
import swim.structure.Value;

public final class Recon {

  private Recon() {
    // static
  }

  public static Value parse(String recon) {
    final Parser parser = new Parser(recon);
    final Record items = parser.parseItems(-1);
    if (parser.peek() != -1) {
      throw new IllegalArgumentException("unexpected " + (char) parser.peek() + " in " + recon);
    }
    return Parser.blockValue(items, Value.absent());
  }

  /**
   * The length in bytes of the item's Recon text.
   */
  public static int sizeOf(Item item) {
    return toString(item).getBytes(StandardCharsets.UTF_8).length;
  }

  public static String toString(Item item) {
    final StringBuilder output = new StringBuilder();
    write(item, output);
    return output.toString();
  }

  static void write(Item item, StringBuilder output) {
    if (item instanceof Field) {
      final Field field = (Field) item;
      if (field.isAttr()) {
        output.append('@');
        writeText(field.key().stringValue(), output);
        if (field.toValue() != Value.extant()) {
          output.append('(');
          writeBlock(field.toValue(), output);
          output.append(')');
        }
      } else {
        write(field.key(), output);
        output.append(':');
        write(field.toValue(), output);
      }
    } else if (item instanceof Record) {
      boolean inBlock = false;
      for (Item member : (Record) item) {
        if (!inBlock && !(member instanceof Field && ((Field) member).isAttr())) {
          output.append('{');
          inBlock = true;
        } else if (inBlock) {
          output.append(',');
        }
        write(member, output);
      }
      if (inBlock) {
        output.append('}');
      } else if (((Record) item).size() == 0) {
        output.append("{}");
      }
    } else if (item instanceof Text) {
      writeText(((Text) item).stringValue(), output);
    } else if (item instanceof Num || item instanceof Bool) {
      output.append(((Value) item).stringValue());
    }
  }

  static void writeBlock(Value value, StringBuilder output) {
    final Item head = value instanceof Record && ((Record) value).size() > 0
        ? ((Record) value).iterator().next() : null;
    if (head != null && !(head instanceof Field && ((Field) head).isAttr())) {
      String separator = "";
      for (Item member : value) {
        output.append(separator);
        write(member, output);
        separator = ",";
      }
    } else {
      write(value, output);
    }
  }

  static void writeText(String string, StringBuilder output) {
    if (string.matches("[A-Za-z_][A-Za-z0-9_]*") && !"true".equals(string) && !"false".equals(string)) {
      output.append(string);
      return;
    }
    output.append('"');
    for (int i = 0; i < string.length(); i += 1) {
      final char c = string.charAt(i);
      if (c == '"' || c == '\\') {
        output.append('\\').append(c);
      } else if (c == '\n') {
        output.append("\\n");
      } else if (c == '\t') {
        output.append("\\t");
      } else if (c == '\r') {
        output.append("\\r");
      } else {
        output.append(c);
      }
    }
    output.append('"');
  }

  static final class Parser {

    final String input;
    int index;

    Parser(String input) {
      this.input = input;
    }

    int peek() {
      while (this.index < this.input.length() && Character.isWhitespace(this.input.charAt(this.index))) {
        this.index += 1;
      }
      return this.index < this.input.length() ? this.input.charAt(this.index) : -1;
    }

    void expect(char c) {
      if (this.peek() != c) {
        throw new IllegalArgumentException("expected " + c + " at " + this.index + " in " + this.input);
      }
      this.index += 1;
    }

    /**
     * Reads items up to the closing character, separated by commas, semicolons or white space.
     */
    Record parseItems(int close) {
      final Record record = Record.create();
      while (this.peek() != -1 && this.peek() != close) {
        final Value key = this.parseValue();
        if (this.peek() == ':') {
          this.index += 1;
          final int c = this.peek();
          final boolean end = c == -1 || c == ',' || c == ';' || c == ')' || c == '}';
          record.slot(key, end ? Value.extant() : this.parseValue());
        } else {
          record.item(key);
        }
        if (this.peek() == ',' || this.peek() == ';') {
          this.index += 1;
        }
      }
      return record;
    }

    static Value blockValue(Record items, Value empty) {
      if (items.size() == 0) {
        return empty;
      }
      final Item head = items.iterator().next();
      return items.size() == 1 && !(head instanceof Field) ? head.toValue() : items;
    }

    /**
     * Only @, braces, quotes, digits, minus signs, letters and underscores can start a value here.
     * Anything else throws, so Recon markup in square brackets, selectors and operator expressions
     * fail in this stub, though the framework's parser reads them.
     */
    Value parseValue() {
      final int c = this.peek();
      if (c == '@') {
        final Record record = Record.create();
        while (this.peek() == '@') {
          this.index += 1;
          final String name = this.peek() == '"' ? this.parseString() : this.parseIdent();
          if (this.index < this.input.length() && this.input.charAt(this.index) == '(') {
            this.index += 1;
            record.attr(name, blockValue(this.parseItems(')'), Value.extant()));
            this.expect(')');
          } else {
            record.attr(name);
          }
        }
        if (this.peek() == '{') {
          this.index += 1;
          record.addAll(this.parseItems('}'));
          this.expect('}');
        }
        return record;
      } else if (c == '{') {
        this.index += 1;
        final Record record = this.parseItems('}');
        this.expect('}');
        return record;
      } else if (c == '"') {
        return Text.from(this.parseString());
      } else if (c == '-' || c >= '0' && c <= '9') {
        return this.parseNumber();
      } else if (c != -1 && (Character.isLetter(c) || c == '_')) {
        final String ident = this.parseIdent();
        return "true".equals(ident) || "false".equals(ident) ? Bool.from("true".equals(ident)) : Text.from(ident);
      }
      throw new IllegalArgumentException("unexpected " + (c == -1 ? "end" : (char) c) + " in " + this.input);
    }

    String parseIdent() {
      final int start = this.index;
      while (this.index < this.input.length() && (Character.isLetterOrDigit(this.input.charAt(this.index))
          || this.input.charAt(this.index) == '_' || this.input.charAt(this.index) == '-')) {
        this.index += 1;
      }
      return this.input.substring(start, this.index);
    }

    String parseString() {
      this.expect('"');
      final StringBuilder string = new StringBuilder();
      while (this.index < this.input.length() && this.input.charAt(this.index) != '"') {
        char c = this.input.charAt(this.index++);
        if (c == '\\' && this.index < this.input.length()) {
          c = this.input.charAt(this.index++);
          c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
        }
        string.append(c);
      }
      this.expect('"');
      return string.toString();
    }

    Value parseNumber() {
      final int start = this.index;
      while (this.index < this.input.length() && "+-.eE0123456789".indexOf(this.input.charAt(this.index)) >= 0) {
        this.index += 1;
      }
      final String number = this.input.substring(start, this.index);
      try {
        return number.matches("-?[0-9]+") ? Num.from(Long.parseLong(number)) : Num.from(Double.parseDouble(number));
      } catch (NumberFormatException error) {
        throw new IllegalArgumentException("malformed number " + number, error);
      }
    }

  }

}
